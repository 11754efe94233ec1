/*
 * Shows the app name and "Ver." followed by the installed version name, for example "Ver.1.2" for
 * version name 1.2, under the about title; the navigation button just closes the screen.
 */
package cn.com.ralvonix.home.activity.app_setting;

import android.view.View;
import android.widget.TextView;

import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.base.BaseToolBarActivity;
import cn.com.ralvonix.home.utils.Utils;

public class AboutActivity extends BaseToolBarActivity {

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_about;
    }

    @Override
    protected void initData() {
        // findViewById returns null for an id that is not in the layout, so both ids must exist
        // before the setText calls below.
        TextView aboutAppName = (TextView) findViewById(R.id.about_app_name);
        TextView aboutVersion = (TextView) findViewById(R.id.about_version);
        aboutAppName.setText(R.string.app_name);
        aboutVersion.setText("Ver." + Utils.getVersionName(this));
    }

    @Override
    protected void setTitleText() {
        zjTitle.setText(R.string.about_title);
    }

    @Override
    protected void clickNavigation(View v) {
        finish();
    }
}
