package cn.com.ralvonix.home.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base for screens without a toolbar. Subclasses supply the layout and set up their views and
 * data after it is set.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResource());
        initView();
        initData();
    }

    protected abstract int getLayoutResource();

    protected abstract void initView();

    protected abstract void initData();

    protected void openActivity(Class<?> pClass) {
        startActivity(new Intent(this, pClass));
    }
}
