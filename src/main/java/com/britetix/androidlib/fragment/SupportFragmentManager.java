/*
 * Wraps FragmentTransaction calls for one fragment or tag on one FragmentManager, configured
 * through the nested Builder. startFragment either adds the fragment on top of a back stack entry
 * named by its tag or replaces the container's content. popFragment pops that entry and removes
 * the fragment. showFragment switches between fragments kept in one container by hiding the one
 * whose tag is in the static sLastFragmentTag and showing or adding the new one. That static tag
 * is shared by every instance and is only updated by showFragment.
 */
package com.britetix.androidlib.fragment;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.britetix.androidlib.R;

/**
 * Fragment管理
 */
public final class SupportFragmentManager {
    /**
     * Holds the tag most recently passed through showFragment; popFragment and startFragment never
     * update it.
     */
    public static String sLastFragmentTag;
    private Builder mBuilder;

    private SupportFragmentManager(Builder builder) {
        mBuilder = builder;
    }

    public void startFragment() {
        startFragment(false);
    }

    public void startFragment(boolean isAddToBackStack) {

        FragmentTransaction transaction = mBuilder.getFragmentManager().beginTransaction();
        if (mBuilder.isAnimation()) {
            // Only the enter and pop-exit slots get animations; the exit and pop-enter slots are
            // 0, so the covered fragment does not animate.
            transaction.setCustomAnimations(mBuilder.getAnimationIn(), 0, 0, mBuilder.getAnimationOut());
        } else {
            transaction.setCustomAnimations(0, 0, 0, 0);
        }

        if (isAddToBackStack) {
            // The back stack entry is named by the tag so popFragment can pop it by that name with
            // POP_BACK_STACK_INCLUSIVE.
            transaction.addToBackStack(mBuilder.getFragmentTag());
            transaction.add(mBuilder.getContainerViewId(), mBuilder.getFragment(), mBuilder.getFragmentTag());
        } else {
            // Replace without a back stack entry removes whatever the container held, and Back
            // cannot restore it.
            transaction.replace(mBuilder.getContainerViewId(), mBuilder.getFragment(), mBuilder.getFragmentTag());
        }
        transaction.commit();

    }

    public void popFragment() {

        // The fragment is null when the Builder was given only a tag, so the fragment is then
        // looked up by tag; if neither finds it, nothing happens.
        Fragment fragmentPop = mBuilder.getFragment();
        if (fragmentPop == null) {
            fragmentPop = mBuilder.getFragmentManager().findFragmentByTag(mBuilder.getFragmentTag());
        }

        if (fragmentPop == null) {
            return;
        }

        FragmentTransaction transaction = mBuilder.getFragmentManager().beginTransaction();
        if (mBuilder.isAnimation()) {
            transaction.setCustomAnimations(mBuilder.getAnimationIn(), 0, 0, mBuilder.getAnimationOut());
        } else {
            transaction.setCustomAnimations(0, 0, 0, 0);
        }
        // Pops the entry named by the tag and every entry above it, then the separate transaction
        // removes the fragment itself.
        mBuilder.getFragmentManager().popBackStack(mBuilder.getFragmentTag(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        transaction.remove(fragmentPop);
        transaction.commit();
    }


    public void showFragment() {


        BaseFragment fragment = (BaseFragment) mBuilder.getFragment();

        // Showing the same tag twice in a row returns early, so repeated calls commit nothing.
        if (SupportFragmentManager.sLastFragmentTag != null
                && SupportFragmentManager.sLastFragmentTag.equals(mBuilder.getFragmentTag())) {
            return;
        }

        FragmentTransaction transaction = mBuilder.getFragmentManager().beginTransaction();
        boolean isAdded = mBuilder.getFragmentManager().findFragmentByTag(mBuilder.getFragmentTag()) != null;

        Fragment lastFragment = mBuilder.getFragmentManager().findFragmentByTag(sLastFragmentTag);
        if (lastFragment != null) {
            // The cast assumes every fragment shown through this method is a BaseFragment.
            BaseFragment lastFragment1 = (BaseFragment) lastFragment;
            transaction.hide(lastFragment1);
            lastFragment1.onHide();
        }

        // An already added fragment is only un-hidden and gets onShow(true); a new one is added
        // and gets onShow(false) from its own onActivityCreated.
        if (isAdded) {
            transaction.show(fragment);
            fragment.onShow(true);
        } else {
            transaction.add(mBuilder.getContainerViewId(), fragment, mBuilder.getFragmentTag());
        }

        // The static tag is updated before commit, so the next call hides this fragment.
        SupportFragmentManager.sLastFragmentTag = mBuilder.getFragmentTag();
        transaction.commit();
    }


    public boolean isAdded() {
        boolean isAdded = mBuilder.getFragmentManager().findFragmentByTag(mBuilder.getFragmentTag()) != null;
        return isAdded;
    }



    /**
     * Collects the settings for one operation; animations are enabled by default with the
     * slide-right in and out resources.
     */
    public final static class Builder {

        /**
         * Stays 0 unless setContainerViewId is called.
         */
        private int containerViewId;
        private int animationIn = R.anim.takeout_slide_right_in;
        private int animationOut = R.anim.takeout_slide_right_out;
        private boolean isAnimation = true;
        private String fragmentTag;
        private BaseFragment fragment;
        private FragmentManager fragmentManager;
        private Bundle bundle;


        public Builder(@NonNull FragmentActivity fragmentActivity) {
            fragmentManager = fragmentActivity.getSupportFragmentManager();
        }

        public Builder(@NonNull BaseFragment baseFragment) {
            // Needs the fragment's mActivity, which BaseFragment sets only in onActivityCreated.
            fragmentManager = baseFragment.getFragmentActivity().getSupportFragmentManager();
        }

        public Builder(@NonNull FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }


        /**
         * Requires a fragment or a tag and throws if both are missing. A set bundle becomes the
         * fragment's arguments, but it is ignored when only a tag is given. A missing tag defaults
         * to the class's simple name, so a fragment of class HomeFragment gets the tag
         * "HomeFragment", and two instances of one class share a tag unless one is set.
         */
        public SupportFragmentManager build() {

            if (fragment == null && fragmentTag == null)
                throw new RuntimeException("You have to specify a fragment to show! check this function setFragment(BaseFragment)");

            if (fragment != null) {
                if (bundle != null)
                    fragment.setArguments(bundle);

                if (fragmentTag == null)
                    fragmentTag = fragment.getClass().getSimpleName();
            }


            return new SupportFragmentManager(this);
        }

        @IdRes
        public int getContainerViewId() {
            return containerViewId;
        }

        public Builder setContainerViewId(@IdRes int containerViewId) {
            this.containerViewId = containerViewId;
            return this;
        }

        public boolean isAnimation() {
            return isAnimation;
        }

        public Builder setAnimation(boolean animation) {
            isAnimation = animation;
            return this;
        }

        public int getAnimationIn() {
            return animationIn;
        }

        public Builder setAnimationIn(int animationIn) {
            this.animationIn = animationIn;
            return this;
        }

        public int getAnimationOut() {
            return animationOut;
        }

        public Builder setAnimationOut(int animationOut) {
            this.animationOut = animationOut;
            return this;
        }

        public String getFragmentTag() {
            return fragmentTag;
        }

        public Builder setFragmentTag(String fragmentTag) {
            this.fragmentTag = fragmentTag;
            return this;
        }

        public Fragment getFragment() {
            return fragment;
        }

        public Builder setFragment(BaseFragment fragment) {
            this.fragment = fragment;
            return this;
        }

        public Builder setBundle(Bundle bundle) {
            this.bundle = bundle;
            return this;
        }

        public FragmentManager getFragmentManager() {
            return fragmentManager;
        }

    }
}
