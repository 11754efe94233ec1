package cn.com.ralvonix.home.base;

import android.support.v4.app.Fragment;

/**
 * Base for the app's fragments. A host that implements
 * BaseToolBarActivity.OnFragmentTransactionListener hears when the fragment resumes and pauses.
 */
public class BaseFragment extends Fragment {

    /**
     * Set when a picked result has come back, so the next onResume shows it.
     */
    protected boolean resultCodeFlag;

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof BaseToolBarActivity.OnFragmentTransactionListener) {
            ((BaseToolBarActivity.OnFragmentTransactionListener) getActivity()).onFragmentResume(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() instanceof BaseToolBarActivity.OnFragmentTransactionListener) {
            ((BaseToolBarActivity.OnFragmentTransactionListener) getActivity()).onFragmentPause(this);
        }
    }
}
