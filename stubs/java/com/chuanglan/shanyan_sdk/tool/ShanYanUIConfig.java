// Stand-in for the ShanYan one-key sign-in SDK (not available here): the page settings are only
// held; no sign-in page is ever shown.
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

import java.util.ArrayList;
import java.util.List;

public class ShanYanUIConfig {

    public String navText;
    public Drawable logoImg;
    public int numFieldOffsetY;
    public int numberSize;
    public int sloganOffsetY;
    public int logBtnOffsetY;
    public String logBtnText;
    public Drawable logBtnImg;
    public boolean privacyState;
    public boolean checkBoxHidden;
    public Drawable checkedImg;
    public Drawable uncheckedImg;
    public int privacyOffsetBottomY;
    public int checkBoxWidth;
    public int checkBoxHeight;
    public int checkBoxOffsetX;
    public int checkBoxOffsetY;
    public int privacyBaseColor;
    public int privacyLinkColor;
    public String privacyOneName;
    public String privacyOneUrl;
    public String privacyTwoName;
    public String privacyTwoUrl;
    public String[] privacyText;
    public List<View> customViews = new ArrayList<View>();
    public List<ShanYanCustomInterface> customListeners = new ArrayList<ShanYanCustomInterface>();

    public static class Builder {
        private final ShanYanUIConfig mConfig = new ShanYanUIConfig();

        public Builder setNavText(String navText) {
            mConfig.navText = navText;
            return this;
        }

        public Builder setLogoImgPath(Drawable logoImg) {
            mConfig.logoImg = logoImg;
            return this;
        }

        public Builder setNumFieldOffsetY(int numFieldOffsetY) {
            mConfig.numFieldOffsetY = numFieldOffsetY;
            return this;
        }

        public Builder setNumberSize(int numberSize) {
            mConfig.numberSize = numberSize;
            return this;
        }

        public Builder setSloganOffsetY(int sloganOffsetY) {
            mConfig.sloganOffsetY = sloganOffsetY;
            return this;
        }

        public Builder setLogBtnOffsetY(int logBtnOffsetY) {
            mConfig.logBtnOffsetY = logBtnOffsetY;
            return this;
        }

        public Builder setLogBtnText(String logBtnText) {
            mConfig.logBtnText = logBtnText;
            return this;
        }

        public Builder setLogBtnImgPath(Drawable logBtnImg) {
            mConfig.logBtnImg = logBtnImg;
            return this;
        }

        public Builder setPrivacyState(boolean privacyState) {
            mConfig.privacyState = privacyState;
            return this;
        }

        public Builder setCheckBoxHidden(boolean checkBoxHidden) {
            mConfig.checkBoxHidden = checkBoxHidden;
            return this;
        }

        public Builder setCheckedImgPath(Drawable checkedImg) {
            mConfig.checkedImg = checkedImg;
            return this;
        }

        public Builder setUncheckedImgPath(Drawable uncheckedImg) {
            mConfig.uncheckedImg = uncheckedImg;
            return this;
        }

        public Builder setPrivacyOffsetBottomY(int privacyOffsetBottomY) {
            mConfig.privacyOffsetBottomY = privacyOffsetBottomY;
            return this;
        }

        public Builder setCheckBoxWH(int width, int height) {
            mConfig.checkBoxWidth = width;
            mConfig.checkBoxHeight = height;
            return this;
        }

        public Builder setcheckBoxOffsetXY(int x, int y) {
            mConfig.checkBoxOffsetX = x;
            mConfig.checkBoxOffsetY = y;
            return this;
        }

        public Builder setAppPrivacyColor(int baseColor, int linkColor) {
            mConfig.privacyBaseColor = baseColor;
            mConfig.privacyLinkColor = linkColor;
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) {
            mConfig.privacyOneName = name;
            mConfig.privacyOneUrl = url;
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            mConfig.privacyTwoName = name;
            mConfig.privacyTwoUrl = url;
            return this;
        }

        public Builder setPrivacyText(String t1, String t2, String t3, String t4, String t5) {
            mConfig.privacyText = new String[] {t1, t2, t3, t4, t5};
            return this;
        }

        /**
         * finishOnClick and type are dropped here; in the SDK, finishOnClick sets whether a click
         * on the view closes its sign-in page.
         */
        public Builder addCustomView(View view, boolean finishOnClick, boolean type, ShanYanCustomInterface listener) {
            mConfig.customViews.add(view);
            mConfig.customListeners.add(listener);
            return this;
        }

        public ShanYanUIConfig build() {
            return mConfig;
        }
    }
}
