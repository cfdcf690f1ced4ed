/*
 * Drives the community tab of HomeActivity under Robolectric against a PlatformServer, covering
 * the feed's paging, its category filter, view counting, likes, replies, the picture viewer and
 * publishing a post. Each test gets a fresh server in setUp, and tearDown closes every open screen
 * and then stops the server. feed() opens the home screen, switches to the community page, keeps
 * that page in the page field and waits for the first five rows. row() forces a fixed 480x800
 * layout so a row's view holder exists before it is read, and pull() fakes a drag on the refresh
 * layout. Tests that need a member call logIn before feed().
 */
package com.example.nzkjcdz.ui.community;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;

import com.example.nzkjcdz.Jobs;
import com.example.nzkjcdz.R;
import com.example.nzkjcdz.ui.community.activity.NewPostActivity;
import com.example.nzkjcdz.ui.home.activity.HomeActivity;
import com.example.nzkjcdz.ui.home.activity.LoginActivity;
import com.example.nzkjcdz.ui.other.activity.LookBigPictureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import stubserver.PlatformServer;

import static android.os.Looper.getMainLooper;
import static com.example.nzkjcdz.Jobs.click;
import static com.example.nzkjcdz.Jobs.logIn;
import static com.example.nzkjcdz.Jobs.waitFor;
import static com.example.nzkjcdz.Jobs.waitForToast;
import static com.example.nzkjcdz.Jobs.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The community tab (shown as HomeFragment shows it): the feed, likes, replies, pictures and publishing. */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {
    /**
     * Phone number that logIn signs in with; server.likesOf reports likers by this same string.
     */
    private static final String MEMBER = "13800000001";

    /**
     * Reassigned when a test restarts the server, so tearDown stops the server that is running at
     * the end.
     */
    private PlatformServer server;

    @Before
    public void setUp() {
        // A new server per test, so counts such as the page views asserted below start from the
        // same seed data every time.
        server = Jobs.server();
    }

    @After
    public void tearDown() {
        Jobs.closeAll();
        server.stop();
    }

    /**
     * scrollToPosition only asks for a layout. Idling the main looper runs the posted work, and
     * the explicit measure and layout at 480x800 binds the holder at that position. Without them
     * findViewHolderForAdapterPosition can return null and itemView throws. The position must be
     * below the adapter's item count.
     */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Drags the refresh layout by dy pixels: down refreshes, up loads more. */
    private static void pull(View layout, float dy) {
        // All four events share the down time t, and only the event time steps by 10 ms. The first
        // move covers a quarter of dy so the layout sees a drag starting before the full distance.
        // For dy = -600 the finger goes from y 400 to 250 to -200 and is released at -200.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 400 + dy / 4, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 400 + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, 400 + dy, 0));
    }

    /** The community tab's page, where the other tabs' pages share its ids. */
    private View page;

    /**
     * The list comes back through a one-element array so the lambda given to waitFor can read it
     * while the method also hands it to the caller. Page index 2 is the community tab, and five
     * rows is the count the other tests treat as the first page.
     */
    private Activity feed(RecyclerView[] list) {
        Activity activity = Jobs.open(HomeActivity.class);
        click(activity, R.id.ll_community);
        page = Jobs.page(activity, 2);
        list[0] = page.findViewById(R.id.recyclerView);
        waitFor(() -> list[0].getAdapter().getItemCount() == 5);
        return activity;
    }

    @Test
    public void feedPagesFiltersAndCountsViews() {
        RecyclerView[] list = new RecyclerView[1];
        feed(list);
        // Row 0 is the newest topic, and its like count shows as "2".
        assertEquals("李四", text(row(list[0], 0), R.id.tv_name));
        assertEquals("2", text(row(list[0], 0), R.id.tv_likeSum));
        assertEquals("张三", text(row(list[0], 4), R.id.tv_name));

        // Scrolling to the last row puts the list at its end, so the upward pull that follows
        // loads more instead of refreshing.
        row(list[0], 4);
        pull(page.findViewById(R.id.refreshLayout), -600);
        // The load-more adds exactly one row, 5 to 6.
        waitFor(() -> list[0].getAdapter().getItemCount() == 6);
        assertEquals("匿名", text(row(list[0], 5), R.id.tv_name));
        // A second load-more finds nothing more. Idling once and then checking that the count is
        // still 6 avoids waiting on a change that should never come.
        pull(page.findViewById(R.id.refreshLayout), -600);
        shadowOf(getMainLooper()).idle();
        assertEquals(6, list[0].getAdapter().getItemCount());

        row(list[0], 0).performClick();
        // Opening row 0 counts a view on the server, taking topic "2" to 31.
        waitFor(() -> server.pageViewOf("2") == 31);

        // The category button opens a popup listing four entries. Picking entry 3 narrows the feed
        // to two rows and puts the entry's label on the button.
        click(page, R.id.rb_site_comment);
        ListView types = Jobs.latestPopup().getContentView().findViewById(R.id.listView);
        assertEquals(4, types.getAdapter().getCount());
        types.performItemClick(null, 3, 3);
        waitFor(() -> list[0].getAdapter().getItemCount() == 2);
        assertEquals("问题求助", text(page, R.id.rb_site_comment));
        assertEquals("问题求助", text(row(list[0], 0), R.id.tv_topicTypeName));
        assertEquals("充电费用怎么开发票？", text(row(list[0], 0), R.id.tv_comment_content));

        click(page, R.id.rb_newest);
    }

    /** A load-more that fails (the server is down) is asked for again on the next pull. */
    @Test
    public void loadMoreAfterAFailureAsksForTheSamePage() {
        RecyclerView[] list = new RecyclerView[1];
        feed(list);
        row(list[0], 4);
        // With the server stopped, the load-more fails with the connection toast.
        server.stop();
        pull(page.findViewById(R.id.refreshLayout), -600);
        waitForToast("连接失败,请稍后再试");
        // A new server is started. The next pull must still reach the sixth row, so the failed
        // request must not have moved the page on.
        server = Jobs.server();
        pull(page.findViewById(R.id.refreshLayout), -600);
        waitFor(() -> list[0].getAdapter().getItemCount() == 6);
    }

    /** The page's view rebuilt as a pager does it lists each category once; a pick from "推荐" shows its newest first. */
    @Test
    public void rebuiltViewListsEachCategoryOnceAndAPickShowsTheNewest() {
        RecyclerView[] list = new RecyclerView[1];
        Activity activity = feed(list);
        // Detaching and then attaching with commitNow tears down and rebuilds the fragment's view
        // at once, as a pager does with pages it drops and restores. page is re-read because the
        // old view is gone.
        Fragment community = ((FragmentPagerAdapter) ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter()).getItem(2);
        community.getFragmentManager().beginTransaction().detach(community).commitNow();
        community.getFragmentManager().beginTransaction().attach(community).commitNow();
        page = community.getView();
        RecyclerView feed = page.findViewById(R.id.recyclerView);
        waitFor(() -> feed.getAdapter().getItemCount() == 5);
        click(page, R.id.rb_site_comment);
        ListView types = Jobs.latestPopup().getContentView().findViewById(R.id.listView);
        // Four entries after the rebuild, the same as on a first build, so the categories were not
        // added a second time.
        waitFor(() -> types.getAdapter().getCount() == 4);
        types.performItemClick(null, 2, 2);
        waitFor(() -> feed.getAdapter().getItemCount() == 2);
        assertEquals("今天提了新车，求推荐充电站。", text(row(feed, 0), R.id.tv_comment_content));
    }

    @Test
    public void likeAndReplyNeedLogin() {
        RecyclerView[] list = new RecyclerView[1];
        Activity activity = feed(list);
        // Without a login, both the like and the reply icons start LoginActivity.
        // getNextStartedActivity removes each intent it returns, so the second assertion checks
        // only the second tap.
        click(row(list[0], 3).findViewById(R.id.iv_likeSum));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(row(list[0], 3).findViewById(R.id.iv_comment));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void likeAndReply() {
        // loadPersonInfo after logIn gives the reply below the member's display name.
        logIn(server, MEMBER);
        Jobs.loadPersonInfo();
        RecyclerView[] list = new RecyclerView[1];
        Activity activity = feed(list);
        // Liking row 3 moves its count from nothing to "1" and records the member against topic
        // "6" on the server.
        click(row(list[0], 3).findViewById(R.id.iv_likeSum));
        waitFor(() -> "1".equals(text(row(list[0], 3), R.id.tv_likeSum)));
        assertEquals(Collections.singletonList(MEMBER), server.likesOf("6"));

        click(row(list[0], 3).findViewById(R.id.iv_comment));
        // The reply dialog may appear after a delay, so the test waits for its input field.
        // Submitting it empty only shows the empty-content toast.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.et_pl) != null);
        Jobs.click(ShadowDialog.getLatestDialog().findViewById(R.id.submit));
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_pl)).setText("去营业厅开");
        Jobs.click(ShadowDialog.getLatestDialog().findViewById(R.id.submit));
        waitForToast("评论成功!");
        // After the reply is accepted, the row shows one reply, rendered by its inner ListView as
        // name, colon, content.
        waitFor(() -> "1".equals(text(row(list[0], 3), R.id.tv_replyCount)));
        ListView replies = row(list[0], 3).findViewById(R.id.listView);
        assertEquals("张三: 去营业厅开", text(replies.getAdapter().getView(0, null, replies), R.id.tv_sub_comment));
    }

    @Test
    public void topicPictureAndAvatarOpenTheViewer() {
        RecyclerView[] list = new RecyclerView[1];
        Activity activity = feed(list);
        // Row 2's topic picture opens LookBigPictureActivity with the topic's one image URL, and
        // the server's view count for topic "1" rises to 13.
        click(row(list[0], 2).findViewById(R.id.iv_imageView));
        Intent picture = shadowOf(activity).getNextStartedActivity();
        assertEquals(LookBigPictureActivity.class.getName(), picture.getComponent().getClassName());
        assertEquals(Arrays.asList("http://img.example/topic/1-0.png"), picture.getStringArrayListExtra("image_urls"));
        waitFor(() -> server.pageViewOf("1") == 13);
        // The viewer is built by hand from the captured intent, because Robolectric records
        // started activities without launching them. With one URL its index reads "1/1".
        Activity viewer = Robolectric.buildActivity(LookBigPictureActivity.class, picture).setup().get();
        assertEquals("1/1", text(viewer.getWindow().getDecorView(), R.id.tv_index));
        // Tapping the avatar opens the same viewer with the author's head image.
        click(row(list[0], 2).findViewById(R.id.iv_head));
        assertEquals(Arrays.asList("http://img.example/head/1.png"),
                shadowOf(activity).getNextStartedActivity().getStringArrayListExtra("image_urls"));
    }

    @Test
    public void publishAPostWithAPhoto() throws Exception {
        logIn(server, MEMBER);
        RecyclerView[] list = new RecyclerView[1];
        Activity activity = feed(list);
        // The release icon starts NewPostActivity, which the test then builds itself from that
        // intent.
        click(page, R.id.iv_release);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewPostActivity.class.getName(), intent.getComponent().getClassName());
        Activity post = Robolectric.buildActivity(NewPostActivity.class, intent).setup().get();
        waitFor(() -> true);
        ((TextView) post.findViewById(R.id.et_title)).setText("求助");
        // Publishing with only a title stops at the content check, and with content added it stops
        // at the topic-type check.
        click(post, R.id.tv_menu);
        assertEquals("请输入需要发布的内容!", ShadowToast.getTextOfLatestToast());
        ((TextView) post.findViewById(R.id.et_content)).setText("哪里有免费停车的充电站？");
        click(post, R.id.tv_menu);
        assertEquals("请选择话题类型!", ShadowToast.getTextOfLatestToast());
        click(post, R.id.tv_type);
        ListView types = Jobs.latestPopup().getContentView().findViewById(R.id.listView);
        types.performItemClick(null, 2, 2);
        assertEquals("问题求助", text(post.getWindow().getDecorView(), R.id.tv_type));

        // The permissions are granted before the add-photo tap, and the lines below expect that
        // tap to start the photo picker for a result.
        shadowOf(post.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ViewGroup photos = post.findViewById(R.id.add_photos);
        // The photo strip needs a measure and layout before its first child exists with bounds
        // that can be clicked.
        photos.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        photos.layout(0, 0, 480, photos.getMeasuredHeight());
        click(photos.getChildAt(0));
        Intent picker = shadowOf(post).getNextStartedActivityForResult().intent;
        assertEquals(BGAPhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        // A real temp file stands for the chosen photo. Its path goes back through receiveResult
        // as the picker's selected-images extra.
        java.io.File photo = java.io.File.createTempFile("post", ".png");
        Intent picked = new Intent().putStringArrayListExtra("EXTRA_SELECTED_IMAGES", new ArrayList<>(Collections.singletonList(photo.getPath())));
        shadowOf(post).receiveResult(picker, Activity.RESULT_OK, picked);
        click(post, R.id.tv_menu);
        // A successful publish finishes the post screen. The feed then shows the new post at the
        // top under the member's name, with the newest tab checked.
        waitForToast("发布成功!");
        assertTrue(post.isFinishing());
        waitFor(() -> "哪里有免费停车的充电站？".equals(text(row(list[0], 0), R.id.tv_comment_content)));
        assertEquals("张三", text(row(list[0], 0), R.id.tv_name));
        assertTrue(((android.widget.RadioButton) page.findViewById(R.id.rb_newest)).isChecked());
    }
}
