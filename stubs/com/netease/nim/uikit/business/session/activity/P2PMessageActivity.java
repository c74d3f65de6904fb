/* Stand-in for the NetEase IM UI kit (com.netease.nim.uikit): the screen of a P2P session, hosting the given MessageFragment
 * class for the account. */
package com.netease.nim.uikit.business.session.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;

public class P2PMessageActivity extends AppCompatActivity {
    private static final String FRAGMENT = "fragment";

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
        setTitle(getIntent().getStringExtra(MessageFragment.ACCOUNT));
        if (savedInstanceState == null) {
            Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra(FRAGMENT), getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SessionCustomization customization = NimUIKit.getCommonP2PSessionCustomization();
        if (customization != null) customization.onActivityResult(this, requestCode, resultCode, data);
    }
}
