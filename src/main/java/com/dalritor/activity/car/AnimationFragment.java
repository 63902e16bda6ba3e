/*
 * Only the CUBE and FLIP styles give an animation, and only for a direction of UP, DOWN, LEFT or
 * RIGHT, each built with the fixed DURATION. Every other combination returns null. The style lives
 * in a static field, so it is shared by all instances, while the direction comes from each
 * fragment's arguments.
 */
package com.dalritor.activity.car;

import android.support.annotation.IntDef;
import android.view.animation.Animation;

import com.dalritor.activity.main.BaseScrollFragment;
import com.dalritor.view.CubeAnimation;
import com.dalritor.view.FlipAnimation;
import com.dalritor.view.ViewPropertyAnimation;

/**
 * Fragment whose transition animation is picked from the current animation style and the
 * "direction" argument.
 */
public class AnimationFragment extends BaseScrollFragment {

   public static final int NODIR = 0;

   public static final int UP = 1;
   public static final int DOWN = 2;
   public static final int LEFT = 3;
   public static final int RIGHT = 4;
   @IntDef({NONE, CUBE, FLIP, PUSHPULL, SIDES, CUBEMOVE, MOVECUBE, PUSHMOVE, MOVEPULL})
   public @interface AnimationStyle {
   }

   public static final int NONE = 0;
   public static final int CUBE = 2;
   public static final int FLIP = 3;
   public static final int PUSHPULL = 4;
   public static final int SIDES = 5;
   public static final int CUBEMOVE = 6;
   public static final int MOVECUBE = 7;
   public static final int PUSHMOVE = 8;
   public static final int MOVEPULL = 9;
   @AnimationStyle
   private static int sAnimationStyle = CUBE;

   @IntDef({UP, DOWN, LEFT, RIGHT, NODIR})
   public @interface AnimationDirection {
   }

   private static final long DURATION = 500;

   public void setAnimationStyle(@AnimationStyle int style) {
      if (sAnimationStyle != style) {
         sAnimationStyle = style;
      }
   }

   @Override
   public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

      // Without arguments there is no direction to read, so null is returned.
      if (getArguments() == null) {
         return null;
      }

      switch (sAnimationStyle) {

         case CUBE: {
            // getInt gives 0 (NODIR) when the direction key is absent, which falls to default and
            // ends in null.
            switch (getArguments().getInt("direction")) {
               case UP:
                  return CubeAnimation.create(UP, enter, DURATION);
               case DOWN:
                  return CubeAnimation.create(DOWN, enter, DURATION);
               case LEFT:
                  return CubeAnimation.create(LEFT, enter, DURATION);
               case RIGHT:
                  return CubeAnimation.create(RIGHT, enter, DURATION);
               default:
                  break;
            }
            break;
         }
         case FLIP: {
            switch (getArguments().getInt("direction")) {
               case UP:
                  return FlipAnimation.create(UP, enter, DURATION);
               case DOWN:
                  return FlipAnimation.create(DOWN, enter, DURATION);
               case LEFT:
                  return FlipAnimation.create(LEFT, enter, DURATION);
               case RIGHT:
                  return FlipAnimation.create(RIGHT, enter, DURATION);
               default:
                  break;
            }
            break;
         }

         default:
            break;
      }

      // Reached for NONE, PUSHPULL, SIDES, CUBEMOVE, MOVECUBE, PUSHMOVE and MOVEPULL, for any
      // unknown style, and for NODIR or any unknown direction.
      return null;
   }
}
