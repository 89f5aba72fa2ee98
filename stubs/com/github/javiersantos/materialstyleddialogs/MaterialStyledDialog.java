// Stand-in for MaterialStyledDialog (not served): hands each call on to material-dialogs'
// MaterialDialog.Builder; the darker overlay and the animations are not drawn.
package com.github.javiersantos.materialstyleddialogs;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

public class MaterialStyledDialog {

    public static class Builder {

        private final MaterialDialog.Builder builder;

        public Builder(Context context) {
            builder = new MaterialDialog.Builder(context);
        }

        public Builder setTitle(int titleRes) {
            builder.title(titleRes);
            return this;
        }

        public Builder setDescription(int descriptionRes) {
            builder.content(descriptionRes);
            return this;
        }

        public Builder setIcon(int iconRes) {
            builder.iconRes(iconRes);
            return this;
        }

        /**
         * This stub uses the header colour for the title text, while MaterialStyledDialog fills
         * the header area with it.
         */
        public Builder setHeaderColor(int colorRes) {
            builder.titleColorRes(colorRes);
            return this;
        }

        public Builder setPositiveText(int textRes) {
            builder.positiveText(textRes);
            return this;
        }

        public Builder onPositive(MaterialDialog.SingleButtonCallback callback) {
            builder.onPositive(callback);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            builder.cancelable(cancelable);
            return this;
        }

        public Builder withDarkerOverlay(boolean darkerOverlay) {
            return this;
        }

        public Builder withIconAnimation(boolean iconAnimation) {
            return this;
        }

        public Builder withDialogAnimation(boolean dialogAnimation) {
            return this;
        }

        public MaterialDialog show() {
            return builder.show();
        }
    }
}
