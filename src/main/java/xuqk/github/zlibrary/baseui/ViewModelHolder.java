package xuqk.github.zlibrary.baseui;

import android.support.v4.app.Fragment;

/**
 * 没有界面的Fragment，以页面的Key为Tag保存页面的ViewModel
 */
public class ViewModelHolder extends Fragment {

    private Object viewModel;

    public static ViewModelHolder create(Object viewModel) {
        ViewModelHolder holder = new ViewModelHolder();
        holder.viewModel = viewModel;
        return holder;
    }

    /**
     * Null for a holder the FragmentManager restored from saved state: the page then builds a new
     * ViewModel.
     */
    public Object getViewModel() {
        return viewModel;
    }
}
