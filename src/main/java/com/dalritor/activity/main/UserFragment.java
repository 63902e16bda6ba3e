/*
 * Shows the user's profile page, switching between a logged-out state, an ordinary-user state and
 * a dealer state. onCreateView sets up the logged-out defaults and click handlers, then initView
 * reloads the saved user through UserManager and picks the layout from the dealer flag, fetching
 * dealer counts and coins asynchronously. Logging in is launched with request code USER_FRGMT so
 * that onActivityResult can rerun initView on success. Logging out clears the stored UserManager
 * object through PreferenceUtils and resets the views to the logged-out defaults.
 */
package com.dalritor.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.data.UserManager;
import com.dalritor.global.GPJApplication;
import com.dalritor.utility.PreferenceUtils;
import com.readystatesoftware.viewbadger.BadgeView;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFragment extends Fragment {
	/**
	 * Created in onCreate, then replaced in initView by whatever LoadUserInfo returns, so later
	 * handlers use the loaded instance.
	 */
	private UserManager mUserManager = null;
	public String phone = "未登录";
	public TextView phoneTextView = null;
	private Button logoutButton = null;
	private Button loginButton = null;
	private ImageView mFavImageView = null;
	private ImageView mSubImageView = null;
	private ImageView mMyCarsImageView = null;
	private ImageView mRecmdCarsImageView = null;
    private ImageView mAvatarImageView = null;
	private BadgeView mMyCarsBadge = null;
	private BadgeView mRecmdCarsBadge = null;
	private TextView coinTextView = null;
	private LinearLayout userfuncGroup = null;
	private LinearLayout dealerfuncGroup = null;
    /**
     * These match Android's Activity result codes, -1 for success and 0 for cancel, and are
     * compared in onActivityResult.
     */
    public final static int RESULT_OK = -1;
    public final static int RESULT_CANCELED = 0;
    /**
     * Request code for every login launch whose result should refresh this page.
     */
    public final static int USER_FRGMT = 28;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUserManager = new UserManager(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R
						.layout.fragment_user, container, false);

		phoneTextView = (TextView) view.findViewById(R.id.phoneTextView);
		logoutButton = (Button) view.findViewById(R.id.logoutButton);
		loginButton = (Button) view.findViewById(R.id.loginButton);

		// Start in the logged-out state; initView switches the buttons if a saved phone is found.
		logoutButton.setVisibility(View.INVISIBLE);
		loginButton.setVisibility(View.VISIBLE);

		mFavImageView = (ImageView) view.findViewById(R.id.favImageView);
		mSubImageView = (ImageView) view.findViewById(R.id.rssImageView);
		mMyCarsImageView = (ImageView) view.findViewById(R.id.mycarsImageView);
		mRecmdCarsImageView = (ImageView) view.findViewById(R.id.recmdcarsImageView);
        mAvatarImageView = (ImageView) view.findViewById(R.id.avatar);
		// Badges are attached to the two car icons and only become visible for dealers.
		mMyCarsBadge = new BadgeView(getActivity(), mMyCarsImageView);
		mRecmdCarsBadge = new BadgeView(getActivity(), mRecmdCarsImageView);
		coinTextView = (TextView) view.findViewById(R.id.coinTextView);
		userfuncGroup = (LinearLayout) view.findViewById(R.id.userfuncGroup);
		dealerfuncGroup = (LinearLayout) view.findViewById(R.id.dealerfuncGroup);

		// Both function groups stay hidden until initView knows the user type.
		userfuncGroup.setVisibility(View.GONE);
		dealerfuncGroup.setVisibility(View.GONE);

		mFavImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), UserFavActivity.class);
                startActivity(intent);
			}
		});

		mSubImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), UserSubActivity.class);
                startActivity(intent);
			}
		});

		mMyCarsImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                // Login is checked at click time; when logged out, LoginActivity is opened with
                // plain startActivity, so returning from it does not trigger onActivityResult or
                // refresh this page.
                if (GPJApplication.getInstance().isLogin()) {
					startActivity(new Intent().setClass(getActivity(),
							MyCarActivity.class));
                } else {
					Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
					startActivity(new Intent().setClass(getActivity(),
							LoginActivity.class));
				}
			}
		});

		mRecmdCarsImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                if (GPJApplication.getInstance().isLogin()) {
					startActivity(new Intent().setClass(getActivity(),
							RecmdCarActivity.class));
                } else {
					Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
					startActivity(new Intent().setClass(getActivity(),
							LoginActivity.class));
				}
			}
		});

		logoutButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Runs asynchronously; the views change only in the callbacks, and an error just
				// shows the server's message without altering the page.
				mUserManager.Logout(new UserManager.OnLogoutResponse() {

					@Override
					public void onLogoutSuccess() {
						phone = "未登录";
						phoneTextView.setText(phone);
						Toast.makeText(getActivity(), "已退出登录。",
								Toast.LENGTH_SHORT).show();
						// 清除存档信息
						PreferenceUtils mPreferenceUtils = new PreferenceUtils(
								getActivity());
						// Removing the saved UserManager object means the next LoadUserInfo finds
						// no phone and initView keeps the logged-out state.
						mPreferenceUtils.clearObject(UserManager.class);
						logoutButton.setVisibility(View.INVISIBLE);
						loginButton.setVisibility(View.VISIBLE);

						mMyCarsBadge.setVisibility(View.GONE);
						mRecmdCarsBadge.setVisibility(View.GONE);

						userfuncGroup.setVisibility(View.GONE);
						dealerfuncGroup.setVisibility(View.GONE);
					}

					@Override
					public void onLogoutError(String errorMessage) {
						Toast.makeText(getActivity(), errorMessage,
								Toast.LENGTH_SHORT).show();

					}
				});
			}
		});

		loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), LoginActivity.class);
                // Started for result so a successful login reruns initView.
                startActivityForResult(intent, USER_FRGMT);
			}
		});
		initView();
		return view;
	}

	private void initView() {
        // The avatar only opens login while logged out; this listener is set again on each
        // initView call, replacing the previous one.
        mAvatarImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                if (!GPJApplication.getInstance().isLogin()) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, USER_FRGMT);
                }
            }
        });

		mUserManager = mUserManager.LoadUserInfo();

		// Logged-in display depends on a saved phone, not on GPJApplication.isLogin().
		if ((mUserManager != null) && (mUserManager.getPhone() != null)) {
			logoutButton.setVisibility(View.VISIBLE);
			loginButton.setVisibility(View.INVISIBLE);
			phone = mUserManager.getPhone();
			phoneTextView.setText(phone);
            // Dealer accounts are marked by the exact string "y"; they show coins, the dealer name
            // in place of the phone, both function groups and the badges, then request fresh
            // counts.
            if (mUserManager.getDealer().equals("y")) {
				coinTextView.setVisibility(View.VISIBLE);

                mAvatarImageView.setImageResource(R.drawable.avatar_s);
				phoneTextView.setText(mUserManager.getDealer_name());
				userfuncGroup.setVisibility(View.VISIBLE);
				dealerfuncGroup.setVisibility(View.VISIBLE);

				mMyCarsBadge.setVisibility(View.VISIBLE);
				mRecmdCarsBadge.setVisibility(View.VISIBLE);

				mUserManager.GetDealerInfo(new UserManager.OnGetDealerInfoResponse() {

					@Override
					public void onGetInfoSuccess(JSONObject json) {
						try {
							// All three values are read before any view is touched, so a missing
							// key throws JSONException and leaves the coin text and badges
							// unchanged.
							int cars_amount = json.getInt("cars_amount");
							int recmd_cars_amount = json
									.getInt("new_recommend_cars_amount");
							int coin = json.getInt("gold_coin");

							coinTextView.setText(String.valueOf(coin));

							// The counts are also stored on the loaded UserManager instance.
							mUserManager.setCars_amount(cars_amount);
							mUserManager
									.setRecmd_cars_amount(recmd_cars_amount);

							mMyCarsBadge.setText(String.valueOf(cars_amount));
							mMyCarsBadge.show();

							mRecmdCarsBadge.setText(String
									.valueOf(recmd_cars_amount));
							mRecmdCarsBadge.show();

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onGetInfoError(String errorMessage) {
						Toast.makeText(getActivity(), errorMessage,
								Toast.LENGTH_SHORT).show();
					}
				});

			} else {
                // Ordinary users get the default avatar and the user group only, with dealer
                // functions and badges hidden.
                mAvatarImageView.setImageResource(R.drawable.avatar);
				userfuncGroup.setVisibility(View.VISIBLE);
				dealerfuncGroup.setVisibility(View.GONE);

				mMyCarsBadge.setVisibility(View.GONE);
				mRecmdCarsBadge.setVisibility(View.GONE);
			}

		}
		
		// Runs on every initView call, clearing the title of MainActivity's delete menu item.
		MainActivity.getDeleteItem().setTitle("");
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Launches login with USER_FRGMT, the same way as the login button, so its result refreshes
	 * this page.
	 */
	private void LoginRequest() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), LoginActivity.class);
        startActivityForResult(intent, USER_FRGMT);
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The outer case has no break, so control falls into default, which only breaks and
        // changes nothing.
        switch (requestCode) {
            case USER_FRGMT:
                switch (resultCode) {
                    case RESULT_OK:
                        // A successful login reruns initView, which reloads the saved user and
                        // rebuilds the layout; a cancelled login leaves the page as it was.
                        initView();

                        break;

                    case RESULT_CANCELED:
                        break;

                    default:
                        break;
                }

            default:
                break;
        }
    }
}
