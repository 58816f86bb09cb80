/*
 * Screen that shows the ruler layout and closes when the view with id ruler_back is clicked.
 * ButterKnife binds it in onCreate after setContentView and unbinds it in onDestroy.
 */
package com.elranex.measure.rulerPages;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.elranex.measure.BaseActivity;
import com.elranex.measure.R;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * The on-screen ruler, bound by ButterKnife through RulerActivity_ViewBinding.
 */
public class RulerActivity extends BaseActivity {
    ImageView rulerBack;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ruler);
        unbinder = ButterKnife.bind(this);
    }

    public void onClick(View view) {
        // Clicks from any other view id are ignored.
        if (view.getId() == R.id.ruler_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Unbinding before super drops the binding's references to the views.
        unbinder.unbind();
        super.onDestroy();
    }
}
