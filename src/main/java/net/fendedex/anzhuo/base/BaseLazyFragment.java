/*
 * Turns pager visibility hints and resume/pause into lazy-loading callbacks. setUserVisibleHint
 * records visible and calls onBecomeVisible, which calls loadData, or onBecomeInvisible. It calls
 * loadData on every visible hint without checking the view, so subclasses must guard with
 * viewCreated and dataLoaded, which they also set.
 */
package net.fendedex.anzhuo.base;

import androidx.fragment.app.Fragment;

public abstract class BaseLazyFragment extends Fragment {
    protected boolean visible;
    protected boolean viewCreated;
    protected boolean dataLoaded;

    protected void onHiddenLazy() {

    }

    protected abstract void loadData();

    protected void onBecomeInvisible() {
        onInvisibleLazy();
    }

    public void dispatchVisibility(boolean visible) {
        if (visible) {
            onVisibleLazy();
        } else {
            onHiddenLazy();
        }
    }

    protected void onBecomeVisible() {
        loadData();
    }

    protected void onInvisibleLazy() {

    }

    protected void onVisibleLazy() {

    }

    /**
     * A page rebuilt by its pager gets a new view, which loads its data again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        dataLoaded = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the page the user is looking at gets hide and show dispatches on pause and resume;
        // off-screen pages get none.
        if (this.getUserVisibleHint()) {
            dispatchVisibility(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.getUserVisibleHint()) {
            dispatchVisibility(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (this.getUserVisibleHint()) {
            visible = true;
            onBecomeVisible();

        } else {
            visible = false;
            onBecomeInvisible();
        }
        // Before the fragment is resumed, the hint only updates state, and onResume then
        // dispatches the show.
        if (isResumed()) {
            dispatchVisibility(isVisibleToUser);
        }
    }
}
