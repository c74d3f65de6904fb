/* Stand-in for the NetEase IM UI kit (com.netease.nim.uikit): the screen of a P2P session, hosting the given MessageFragment
 * class for the account under a title bar with the account and the P2P customization's buttons (each a text "设置"). */
package com.netease.nim.uikit.business.session.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;

public class P2PMessageActivity extends AppCompatActivity {
    private static final String FRAGMENT = "fragment";

    /**
     * Takes the fragment class to host and reads the customization from NimUIKit, where the kit's
     * start takes the customization and an anchor message.
     */
    public static void start(Context context, String account, Class<? extends MessageFragment> fragment) {
        Intent intent = new Intent(context, P2PMessageActivity.class)
                .putExtra(MessageFragment.ACCOUNT, account)
                .putExtra(FRAGMENT, fragment.getName());
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String account = getIntent().getStringExtra(MessageFragment.ACCOUNT);
        setTitle(account);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setText(account);
        title.setTextColor(0xFF333333);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        SessionCustomization customization = NimUIKit.getCommonP2PSessionCustomization();
        if (customization != null) {
            for (SessionCustomization.OptionsButton button : customization.buttons) {
                TextView option = new TextView(this);
                // Every button gets the same fixed text here, while the kit's title bar shows each
                // button's own icon.
                option.setText("设置");
                option.setTextColor(0xFF333333);
                option.setOnClickListener(v -> button.onClick(this, account));
                bar.addView(option);
            }
        }
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.container);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar);
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        if (savedInstanceState == null) {
            // The hosted fragment is the class the starter put in the intent, where the kit's
            // activity creates its own message fragment.
            Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra(FRAGMENT), getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SessionCustomization customization = NimUIKit.getCommonP2PSessionCustomization();
        if (customization != null) customization.onActivityResult(this, requestCode, resultCode, data);
    }
}
