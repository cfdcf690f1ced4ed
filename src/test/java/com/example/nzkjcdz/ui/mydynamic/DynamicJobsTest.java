/*
 * Opens DynamicActivity for a logged-in member. Its pager holds station comments at index 0 and
 * community posts at index 1, and the tests check their rows, the picture viewer intent, a
 * load-more retried after a failure, and a recreated screen. page() and list() search inside one
 * page's view because both pages share ids. The paging test first adds four charges, comments and
 * topics through Jobs.post, so each list grows past five rows.
 */
package com.example.nzkjcdz.ui.mydynamic;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.nzkjcdz.Jobs;
import com.example.nzkjcdz.R;
import com.example.nzkjcdz.app.App;
import com.example.nzkjcdz.ui.mydynamic.activity.DynamicActivity;
import com.example.nzkjcdz.ui.other.activity.LookBigPictureActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubserver.PlatformServer;

import static com.example.nzkjcdz.Jobs.click;
import static com.example.nzkjcdz.Jobs.logIn;
import static com.example.nzkjcdz.Jobs.waitFor;
import static com.example.nzkjcdz.Jobs.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** My dynamics: my station comments and my community posts, with their pictures. */
@RunWith(RobolectricTestRunner.class)
public class DynamicJobsTest {
    private PlatformServer server;

    @Before
    public void setUp() {
        server = Jobs.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The view of the page at a pager index: both pages are alive at once, so ids repeat. */
    private static View page(Activity activity, int index) {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    private static RecyclerView list(Activity activity, int index) {
        return page(activity, index).findViewById(R.id.recyclerView);
    }

    @Test
    public void myCommentsAndPostsWithTheirPictures() {
        logIn(server, "13800000001");
        Jobs.loadPersonInfo();
        Activity activity = Robolectric.buildActivity(DynamicActivity.class).setup().get();
        RecyclerView comments = list(activity, 0);
        waitFor(() -> comments.getAdapter().getItemCount() == 2 && comments.findViewHolderForAdapterPosition(0) != null);
        View row = comments.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("张三", ((TextView) row.findViewById(R.id.tv_user_name)).getText().toString());
        // The rating is compared with a 0.01 tolerance because RatingBar returns a float.
        assertEquals(4.5f, ((RatingBar) row.findViewById(R.id.rating_bar)).getRating(), 0.01);
        // Tapping the comment's second picture passes both URLs with image_index 1, so the viewer
        // opens on "2/2".
        row.findViewById(R.id.iv_comment_pto2).performClick();
        Intent picture = shadowOf(activity).getNextStartedActivity();
        assertEquals(LookBigPictureActivity.class.getName(), picture.getComponent().getClassName());
        assertEquals(Arrays.asList("http://img.example/comment/1-0.png", "http://img.example/comment/1-1.png"),
                picture.getStringArrayListExtra("image_urls"));
        assertEquals(1, picture.getIntExtra("image_index", -1));
        Activity viewer = Robolectric.buildActivity(LookBigPictureActivity.class, picture).setup().get();
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.tv_index)).getText().toString());

        // The posts tab is picked before its list is read. Its row 1 shows one like and opens the
        // topic's single image.
        click(activity, R.id.rb_community);
        RecyclerView posts = list(activity, 1);
        waitFor(() -> posts.getAdapter().getItemCount() == 2 && posts.findViewHolderForAdapterPosition(1) != null);
        assertEquals("今天提了新车，求推荐充电站。", ((TextView) posts.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_comment_content)).getText().toString());
        View first = posts.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("1", ((TextView) first.findViewById(R.id.tv_likeSum)).getText().toString());
        first.findViewById(R.id.iv_imageView).performClick();
        assertEquals(Arrays.asList("http://img.example/topic/1-0.png"),
                shadowOf(activity).getNextStartedActivity().getStringArrayListExtra("image_urls"));
    }

    /** Four more charges, comments and posts give each page a second page; a failed load-more asks for it again. */
    @Test
    public void loadMoreAfterAFailureAsksForTheSamePage() {
        logIn(server, "13800000001");
        Jobs.loadPersonInfo();
        for (int i = 0; i < 4; i++) {
            // Each pass adds a charge, a five-level station comment and a topic. failReason 0 is
            // asserted on every post.
            Jobs.chargeAtStation1(server);
            JsonObject comment = new JsonObject();
            comment.addProperty("token", App.getInstance().getToken());
            comment.addProperty("stationId", "1");
            comment.addProperty("level", "5");
            comment.addProperty("content", "第" + i + "次");
            assertEquals(0, Jobs.post("commentTwo", comment).get("failReason").getAsInt());
            JsonObject topic = new JsonObject();
            topic.addProperty("token", App.getInstance().getToken());
            topic.addProperty("typeId", 1);
            topic.addProperty("title", "帖" + i);
            topic.addProperty("content", "帖" + i);
            assertEquals(0, Jobs.post("addTopic", topic).get("failReason").getAsInt());
        }
        Activity activity = Robolectric.buildActivity(DynamicActivity.class).setup().get();
        for (int index = 0; index < 2; index++) {
            // The tab is switched before each page is read, comments on the first pass and posts
            // on the second.
            click(activity, index == 0 ? R.id.rb_comment : R.id.rb_community);
            RecyclerView rows = list(activity, index);
            waitFor(() -> rows.getAdapter().getItemCount() == 5);
            // The toast record is reset so waitForToast matches the new failure toast, not one
            // shown earlier.
            ShadowToast.reset();
            // Only the next queryMyDynamics request fails, so the second pull must reach the sixth
            // row with the same page.
            server.failNext("queryMyDynamics");
            Jobs.pull(page(activity, index).findViewById(R.id.refreshLayout), true);
            waitForToast("请求失败,请稍后再试!");
            Jobs.pull(page(activity, index).findViewById(R.id.refreshLayout), true);
            waitFor(() -> rows.getAdapter().getItemCount() == 6);
        }
    }

    /** The screen recreated (as on turning the phone) still shows its pages. */
    @Test
    public void pagesShowAfterTheScreenIsRecreated() {
        logIn(server, "13800000001");
        Jobs.loadPersonInfo();
        // recreate() destroys and rebuilds the activity. get() returns the new instance, whose
        // pager must still show the comment rows.
        Activity activity = Robolectric.buildActivity(DynamicActivity.class).setup().recreate().get();
        RecyclerView comments = list(activity, 0);
        waitFor(() -> comments.getAdapter().getItemCount() == 2 && comments.findViewHolderForAdapterPosition(0) != null);
    }
}
