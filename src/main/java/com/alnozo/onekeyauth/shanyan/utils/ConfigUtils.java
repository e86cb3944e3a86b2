/*
 * Builds the ShanYan one-key authorisation page config for the lower-half popup. It loads the
 * logo, button and checkbox drawables from resources, and builds a caption TextView and a
 * full-width ImageView pinned to the bottom. All of these go through ShanYanUIConfig.Builder with
 * fixed offsets, sizes and privacy texts. The index picks one of four string pairs through
 * getString: the true variant labels the login button and the false variant becomes the caption.
 */
package com.alnozo.onekeyauth.shanyan.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.ixletro.app.ixletro.R;
import com.ixletro.app.ixletro.ui.TpsBaseActivity;

public class ConfigUtils {

    /**
     * 授权页下半部分弹窗  返回全局配置
     */
    public static ShanYanUIConfig getCConfig(Context context, int index) {

        //设置背景图片
        Drawable backgroundRegister = context.getResources().getDrawable(R.drawable.n_round_tb_record);
        Drawable drawable = context.getResources().getDrawable(R.drawable.ico_launcher);

        // These images show the privacy checkbox's checked and unchecked states;
        // setPrivacyState(false) below makes the page open unchecked.
        Drawable CHECKED_IMG = context.getResources().getDrawable(R.drawable.btn_checked_1);
        Drawable UNCHECKED_IMG = context.getResources().getDrawable(R.drawable.btn_checked_0);

        TextView textview = new TextView(context);
        // With the flag false, getString returns the "_other" resource id, which setText(int)
        // resolves; for example, index 2 gives R.string.one_key_bind_other.
        textview.setText(getString(index, false));
        textview.setTextColor(Color.parseColor("#018589"));
        textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
        //设置控件相对样式
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The caption sits 350 dp below the top of its RelativeLayout parent and is centred
        // horizontally; dp2px turns the dp value into pixels for this screen.
        layoutParams3.setMargins(0, AbScreenUtils.dp2px(context, 350), 0, 0);
        layoutParams3.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textview.setLayoutParams(layoutParams3);

        ImageView imageview = new ImageView(context);
        //设置拉伸
        imageview.setScaleType(ImageView.ScaleType.FIT_XY);
        //设置控件相对样式
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AbScreenUtils.dp2px(context, 100));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        imageview.setLayoutParams(layoutParams);



        // Vertical offsets grow in order: number 150, slogan 190, login button 250. This keeps the
        // three stacked from top to bottom.
        ShanYanUIConfig uiConfig = new ShanYanUIConfig.Builder()
                .setNavText("")
                .setLogoImgPath(drawable)

                .setNumFieldOffsetY(150)
                .setNumberSize(20)
                .setSloganOffsetY(190)
                .setLogBtnOffsetY(250)
                .setLogBtnText(TpsBaseActivity.T(getString(index, true)))
                .setLogBtnImgPath(backgroundRegister)
                .addCustomView(textview, true, false, new ShanYanCustomInterface() {
                    @Override
                    public void onClick(Context context, View view) {
                    }
                })
                .setPrivacyState(false)
                .setCheckBoxHidden(false)
                .setCheckedImgPath(CHECKED_IMG)
                .setUncheckedImgPath(UNCHECKED_IMG)
                .setCheckBoxWH(20,20)
                .setcheckBoxOffsetXY(0,5)
                .setPrivacyOffsetBottomY(100)
                .setAppPrivacyColor(Color.parseColor("#292929"), Color.parseColor("#018589"))
                .setAppPrivacyOne("用户协议", TpsBaseActivity.T(R.string.about_user_agreement_link))
                .setAppPrivacyTwo("隐私政策", TpsBaseActivity.T(R.string.about_privacy_link))
                .setPrivacyText("同意","和","","","并授权获取本机号码")
                .addCustomView(imageview, false, false, null)
                .build();

        return uiConfig;
    }

    /**
     * The id maps to a resource pair: 0 register, 1 retrieve, 2 bind, and any other value,
     * negative ones included, withdraw. isRecord true picks the plain resource and false the
     * "_other" one; for example, getString(1, true) gives R.string.one_key_retrieve.
     */
    private static int getString(int id,boolean isRecord){
        int result;
        if (id == 0){
            result = isRecord ? R.string.one_key_register:R.string.one_key_register_other;
        }else if (id == 1){
            result = isRecord ? R.string.one_key_retrieve:R.string.one_key_retrieve_other;
        }else if (id == 2){
            result = isRecord ? R.string.one_key_bind:R.string.one_key_bind_other;
        }else {
            result = isRecord ? R.string.one_key_withdraw:R.string.one_key_withdraw_other;
        }
        return result;
    }

}
