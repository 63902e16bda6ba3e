/*
 * Full-screen bargaining popup for a car detail screen. It shows the dealer price and an optional
 * reference valuation read from the SecondDetailFragment, pre-fills the phone number for a
 * logged-in user and collects an expected price. All taps go to one onClick, which dispatches by
 * view identity. Submit validates the fields and hands the phone and price to the fragment's
 * cutPrice; the eval link asks the fragment to assess, call dials customer service, and the VIP
 * note opens VIPDetailActivity. Dismissals started from onClick go through mDismiss, so each one
 * records a close point.
 */
package com.dalritor.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.car.SecondDetailFragment;
import com.dalritor.activity.vip.VIPDetailActivity;
import com.dalritor.api.Piont;
import com.dalritor.data.UserManager;
import com.dalritor.global.GPJApplication;
import com.dalritor.manage.PointRecordManage;
import com.dalritor.utility.Utils;

public class CutPricePopup extends PopupWindow implements OnClickListener {
    private View mView;
    private Button mButton;
    private SecondDetailFragment mFragment;
    private Context mContext;
    private ImageView close;
    private View main, main1;

    private View evalView;
    private TextView dealer_price, eval_price;
    private EditText phoneEditText, priceEditText;
    private TextView evalTextView, callTextView;

    View vipdesV;
    public boolean showMsg = false;

    public CutPricePopup(Fragment fragment, boolean showMsg) {
        super(fragment.getActivity());
        this.showMsg = showMsg;
        // The cast throws ClassCastException for any Fragment that is not a SecondDetailFragment.
        mFragment = (SecondDetailFragment) fragment;
        this.mContext = fragment.getActivity();
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.cut_price_layout, null);
        this.setContentView(mView);

        evalView = mView.findViewById(R.id.eval_main);
        main = mView.findViewById(R.id.main);
        main1 = mView.findViewById(R.id.main1);
        close = (ImageView) mView.findViewById(R.id.close);
        mButton = (Button) mView.findViewById(R.id.sure_button);
        phoneEditText = (EditText) mView.findViewById(R.id.phone);
        priceEditText = (EditText) mView.findViewById(R.id.price);

        dealer_price = (TextView) mView.findViewById(R.id.dealer_price);
        evalTextView = (TextView) mView.findViewById(R.id.eval);
        eval_price = (TextView) mView.findViewById(R.id.eval_price);
        callTextView = (TextView) mView.findViewById(R.id.call);

        // When Utils.isLing returns true for buy_eval_price, the valuation row is hidden;
        // otherwise the value is shown with the 万 unit appended.
        if (Utils.isLing(mFragment.buy_eval_price)) {
            evalView.setVisibility(View.GONE);
        } else {
            evalView.setVisibility(View.VISIBLE);
            eval_price.setText("参考价格" + mFragment.buy_eval_price + "万");
        }
        evalTextView.setOnClickListener(this);
        callTextView.setOnClickListener(this);

        // mPrice is shown as-is, only suffixed with the unit.
        dealer_price.setText(mFragment.mPrice + "万");
        if (GPJApplication.getInstance().isLogin()) {
            UserManager mUserManager = new UserManager(fragment.getActivity());
            // The manager is replaced by the object LoadUserInfo returns, and the phone number is
            // read from that object.
            mUserManager = mUserManager.LoadUserInfo();
            phoneEditText.setText(mUserManager.getPhone());
        }

        vipdesV = mView.findViewById(R.id.vip_des);
        // The listener is attached even when the note is hidden; a GONE view receives no taps.
        vipdesV.setVisibility(showMsg ? View.VISIBLE : View.GONE);
        vipdesV.setOnClickListener(this);

        close.setOnClickListener(this);
        mButton.setOnClickListener(this);
        main.setOnClickListener(this);
        main1.setOnClickListener(this);

        // Adjust-resize makes the window shrink when the keyboard opens, instead of the keyboard
        // covering the input fields.
        this.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // 0x000000 has zero alpha, so the background is fully transparent; a non-null background
        // is still needed for outside-touch dismissal to work.
        ColorDrawable cd = new ColorDrawable(0x000000);
        this.setBackgroundDrawable(cd);
    }

    @Override
    public void onClick(View v) {
        // main1 matches no branch below, so its taps are consumed and do nothing.
        if (v == close || v == main) {
            mDismiss();
        } else if (v == mButton) {
            // The commit point is recorded before validation, so rejected presses are counted too,
            // each also adding an alert point.
            PointRecordManage.getInstance().addPoint(mContext, Piont.SourceCutPriceCommit);
            if (TextUtils.isEmpty(priceEditText.getText().toString())) {
                PointRecordManage.getInstance().addPoint(mContext, Piont.SourceCutPriceAlert);
                Toast.makeText(mContext, "请输入预期价格", Toast.LENGTH_SHORT).show();
                return;
            } else {
                String num = phoneEditText.getText().toString();
                // Only the length is checked: a 7-character entry is rejected, while any text of
                // 11 or more characters passes.
                if (num.length() < 11) {
                    PointRecordManage.getInstance().addPoint(mContext, Piont.SourceCutPriceAlert);
                    Toast.makeText(mContext, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The popup closes before the fragment is called, so cutPrice runs with the popup
                // already gone.
                mDismiss();
                mFragment.cutPrice(num, priceEditText.getText().toString());
            }
        } else if (v == evalTextView) {
            mDismiss();
            mFragment.assessData();
        } else if (v == callTextView) {
            // Calling customer service leaves the popup open.
            Utils.callKefu(mContext);
        } else if (v == vipdesV) {
            Intent it = new Intent(mContext, VIPDetailActivity.class);
            it.putExtra("from", "detail_bargain");
            mContext.startActivity(it);
        }
    }

    private void mDismiss() {
        PointRecordManage.getInstance().addPoint(mContext, Piont.SourceCutPriceClose);
        this.dismiss();
    }

}
