/*
 * Drives BaseAppWebViewActivity through Robolectric with a local h5 URL and inspects the fragment
 * in R.id.fragment_container and the toolbar. The tests check that an activity result reaches that
 * fragment, that the toolbar view carrying the "明细" text appears only on the my-currency page,
 * and, for that page, the URL the web view loads and the page that clicking the view opens.
 */
package com.nj.baijiayun.module_public.temple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.nj.baijiayun.R;
import com.nj.baijiayun.module_common.base.BaseWebViewFragment;
import com.nj.baijiayun.module_common.helper.FragmentHelper;
import com.nj.baijiayun.module_public.BaseApp;
import com.nj.baijiayun.module_public.helper.AuthHelper;
import com.nj.baijiayun.module_public.helper.user.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BaseAppWebViewActivityTest {

    /**
     * findViewsWithText with FIND_VIEWS_WITH_TEXT collects the toolbar views whose text contains
     * the given string, so an empty list means the page shows no such entry.
     */
    private static ArrayList<View> details(BaseAppWebViewActivity activity) {
        ArrayList<View> found = new ArrayList<>();
        activity.getToolBar().findViewsWithText(found, "明细", View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    /**
     * Records only the request code of the last result, without calling super, so the test can
     * tell which code arrived.
     */
    public static class RecordingFragment extends BaseWebFragment {
        int lastRequest;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            lastRequest = requestCode;
        }
    }

    /**
     * Swaps in RecordingFragment through the createFragment hook, passing on the bundle the
     * activity builds.
     */
    public static class RecordingActivity extends BaseAppWebViewActivity {
        @Override
        public BaseWebViewFragment createFragment(Bundle bundle) {
            return FragmentHelper.newInstance(bundle, RecordingFragment.class);
        }
    }

    @Test
    public void activityResultReachesTheFragment() {
        Intent intent = new Intent(BaseApp.getInstance(), RecordingActivity.class).putExtra("url", "http://localhost:8080/h5/about");
        // setup() takes the activity through create, start and resume, so the fragment is attached
        // before the result is dispatched.
        RecordingActivity activity = Robolectric.buildActivity(RecordingActivity.class, intent).setup().get();
        activity.onActivityResult(7, android.app.Activity.RESULT_OK, null);
        // A result of 7 here proves the activity forwarded the result to the fragment it placed in
        // the container.
        assertEquals(7, ((RecordingFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).lastRequest);
    }

    @Test
    public void otherPagesHaveNoDetail() {
        Intent intent = new Intent(BaseApp.getInstance(), BaseAppWebViewActivity.class).putExtra("url", "http://localhost:8080/h5/about");
        assertTrue(details(Robolectric.buildActivity(BaseAppWebViewActivity.class, intent).setup().get()).isEmpty());
    }

    @Test
    public void myCurrencyPageLoadsAndItsDetailOpens() {
        // commit writes synchronously, so the token "t9" is stored before AuthHelper reloads it;
        // the loaded token is what later appears in the URL.
        UserManager.getInstance().getPrefs().edit().putString(AuthHelper.KEY_TOKEN, "t9").commit();
        AuthHelper.getInstance().load();
        Intent intent = new Intent(BaseApp.getInstance(), BaseAppWebViewActivity.class).putExtra("url", "http://localhost:8080/h5/my-currency");
        BaseAppWebViewActivity activity = Robolectric.buildActivity(BaseAppWebViewActivity.class, intent).setup().get();
        // Runs the work the activity posted to the main looper, such as loading the page, before
        // the assertions read its state.
        shadowOf(Looper.getMainLooper()).idle();
        BaseWebFragment fragment = (BaseWebFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The requested URL gets platform=android and the stored token appended as query
        // parameters.
        assertEquals("http://localhost:8080/h5/my-currency?platform=android&token=t9", fragment.getWebView().getUrl());
        ArrayList<View> found = details(activity);
        assertEquals(1, found.size());
        // Clicking the single detail view starts another activity, which the test reads back from
        // the application's shadow to check its "url" extra.
        found.get(0).performClick();
        Intent next = shadowOf(BaseApp.getInstance()).getNextStartedActivity();
        assertEquals("http://localhost:8080/h5/my-currency-detail", next.getStringExtra("url"));
    }
}
