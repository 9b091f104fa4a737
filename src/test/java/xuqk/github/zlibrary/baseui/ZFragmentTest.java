/*
 * Drives ZFragment, ZLazyFragment and the dialog helpers inside a Robolectric activity. Host,
 * Page, LazyPage and Sheet are minimal subclasses, with Host counting back presses and Page
 * recording result request codes, so that forwarding can be seen. Each test builds a resumed Host
 * and adds pages through its fragment manager. After anything that posts a transaction or shows a
 * dialog it calls idle(), since that work only takes effect once the main looper runs.
 */
package xuqk.github.zlibrary.baseui;

import android.app.Activity;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braledor.traffic.haikou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;
import xuqk.github.zlibrary.basekit.dialog.DialogHelper;
import xuqk.github.zlibrary.basekit.dialog.base.BaseNiceDialog;
import xuqk.github.zlibrary.baseui.defiendview.UnScrollableViewPager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZFragmentTest {

    public static class Host extends ZActivity<ViewDataBinding, BaseViewModel> {
        int backPresses;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme has to be set before super.onCreate so that views and dialogs made
            // afterwards use it.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onBackPressed() {
            // Counts instead of finishing, so a test can see that the page forwarded the back
            // press.
            backPresses++;
        }

        @Override
        public void initView(Bundle savedInstanceState) {
        }

        @Override
        public int getLayoutId() {
            return 0;
        }
    }

    public static class Page extends ZFragment<ViewDataBinding, BaseViewModel> {
        int resultRequest = -1;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Records only the request code, which shows that a result started from the page comes
            // back to it.
            resultRequest = requestCode;
        }

        @Override
        public void initView(Bundle savedInstanceState) {
        }

        @Override
        public int getLayoutId() {
            return 0;
        }
    }

    public static class LazyPage extends ZLazyFragment<ViewDataBinding, BaseViewModel> {
        @Override
        public void initView(Bundle savedInstanceState) {
        }

        @Override
        public int getLayoutId() {
            return 0;
        }
    }

    public static class Sheet extends BaseNiceDialog {
        @Override
        protected View createView(LayoutInflater inflater, ViewGroup container) {
            return new TextView(inflater.getContext());
        }
    }

    private ActivityController<Host> controller;
    private Host host;

    private static void idle() {
        // Runs the tasks posted to the main looper, such as committed fragment transactions and
        // dialog shows.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Page addPage() {
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(Host.class).setup();
        host = controller.get();
        Page page = new Page();
        FragmentHelper.addFragment(host.getSupportFragmentManager(), page, android.R.id.content);
        idle();
        return page;
    }

    private long count(Class<?> type) {
        return host.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).count();
    }

    @Test
    public void pageKeepsItsViewModelAndEndsStreamsWithItsLifecycle() {
        Page page = addPage();
        assertTrue(page.isResumed());
        BaseViewModel viewModel = page.getCurrentViewModel();
        // The model's navigator is the host activity, not the fragment.
        assertSame(host, viewModel.getNavigator());
        // The model lives in a separate ViewModelHolder fragment tagged with the page's canonical
        // name; createViewModel answering the same object shows that it reuses the holder's model.
        ViewModelHolder holder = (ViewModelHolder) host.getSupportFragmentManager()
                .findFragmentByTag(Page.class.getCanonicalName());
        assertSame(viewModel, holder.getViewModel());
        assertSame(viewModel, page.createViewModel());

        // bindUntilEvent(PAUSE) ends at pause, while bindToLifecycle stays open through pause and
        // has ended once the page is stopped and destroyed.
        TestObserver<Object> untilPause = Observable.never().compose(page.bindUntilEvent(LifecycleEvent.PAUSE)).test();
        TestObserver<Object> life = Observable.never().compose(page.bindToLifecycle()).test();
        controller.pause();
        untilPause.assertComplete();
        life.assertNotComplete();
        controller.stop().destroy();
        life.assertComplete();

        // asked for before its holder's transaction has run, a page still answers its own model
        host = Robolectric.buildActivity(Host.class).setup().get();
        Page early = new Page();
        // commitNow adds the page at once and idle() is not called, so nothing the page posted has
        // run yet.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, early).commitNow();
        assertSame(early.getCurrentViewModel(), early.getViewModel());
    }

    @Test
    public void navigationGoesThroughTheHost() {
        Page page = addPage();
        ShadowActivity shadow = shadowOf(host);
        page.launchActivity(Host.class);
        // getNextStartedActivity removes the intent it answers, so each check sees the next
        // launch.
        assertEquals(Host.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        page.launchIntent(new Intent("test.OPEN"));
        assertEquals("test.OPEN", shadow.getNextStartedActivity().getAction());
        page.launchActivityWithIntent(Host.class, new Intent().putExtra("k", "v"));
        Intent started = shadow.getNextStartedActivity();
        assertEquals(Host.class.getName(), started.getComponent().getClassName());
        assertEquals("v", started.getStringExtra("k"));

        page.launchActivityForResult(Host.class, new Intent(), 7);
        ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
        // receiveResult delivers to the host, which must route the result to the page under
        // request code 7.
        shadow.receiveResult(forResult.intent, Activity.RESULT_OK, new Intent());
        assertEquals(7, page.resultRequest);

        // setResult and finish act on the host activity.
        page.setResult(Activity.RESULT_OK, new Intent().putExtra("r", 1));
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(1, shadow.getResultIntent().getIntExtra("r", 0));
        page.onBackPressed();
        assertEquals(1, host.backPresses);
        page.finish();
        assertTrue(host.isFinishing());
    }

    @Test
    public void dialogsShowAndClose() {
        Page page = addPage();
        FragmentManager fm = host.getSupportFragmentManager();
        page.showDialogWithText("加载中");
        idle();
        // The page's getDialog answers the dialog it showed last, and that dialog's getDialog
        // answers the framework Dialog window.
        BaseNiceDialog text = page.getDialog();
        assertTrue(text.getDialog().isShowing());
        // The message is the second child of the dialog's root view.
        assertEquals("加载中", ((TextView) ((ViewGroup) text.getView()).getChildAt(1)).getText().toString());
        page.dismissDialog();
        idle();
        assertFalse(text.isAdded());

        // The back key goes to the text dialog's listener, which closes it.
        page.showDialogWithText("again");
        idle();
        page.getDialog().getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertFalse(page.getDialog().isAdded());

        page.showDialog((view, dialog) -> ((TextView) view.findViewById(R.id.dialog_title)).setText("标题"));
        idle();
        // The converter dialog is tagged with its class name, which is how the test finds it.
        Fragment convert = fm.findFragmentByTag(DialogHelper.ConvertDialog.class.getName());
        assertEquals("标题", ((TextView) convert.getView().findViewById(R.id.dialog_title)).getText().toString());
        // Clicking confirm closes the dialog.
        convert.getView().findViewById(R.id.dialog_confirm).performClick();
        idle();
        assertFalse(convert.isAdded());

        page.showNiceDialog(new Sheet());
        idle();
        page.showDialogByType(Sheet.class);
        idle();
        // showNiceDialog and showDialogByType together leave one Sheet, while showDialogByClass
        // adds a second one.
        assertEquals(1, count(Sheet.class));
        page.showDialogByClass(Sheet.class);
        idle();
        assertEquals(2, count(Sheet.class));
    }

    @Test
    public void lazyPageIsBuiltWhenFirstShown() {
        controller = Robolectric.buildActivity(Host.class).setup();
        host = controller.get();
        UnScrollableViewPager pager = new UnScrollableViewPager(host);
        // FragmentPagerAdapter adds its pages into the pager's id, so the pager needs one.
        pager.setId(View.generateViewId());
        host.setContentView(pager);
        LazyPage[] pages = {new LazyPage(), new LazyPage()};
        pager.setAdapter(new FragmentPagerAdapter(host.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        idle();
        assertNotNull(pages[0].getCurrentViewModel());
        // ViewPager keeps the neighbouring page alive by default, so page 1 is already resumed
        // but, not yet shown, has no view model.
        assertTrue(pages[1].isResumed());
        assertNull(pages[1].getCurrentViewModel());

        pager.setCurrentItem(1);
        idle();
        assertNotNull(pages[1].getCurrentViewModel());
        // Being shown both builds the page's model and moves its lifecycle subject to RESUME.
        assertEquals(LifecycleEvent.RESUME, pages[1].getLifecycleSubject().getValue());
        TestObserver<Object> life = Observable.never().compose(pages[1].bindToLifecycle()).test();
        // For a lazy page bindToLifecycle also survives pause and stop and ends only at destroy.
        controller.pause().stop();
        life.assertNotComplete();
        controller.destroy();
        life.assertComplete();
    }
}
