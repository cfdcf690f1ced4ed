package com.example.nzkjcdz.ui.mydynamic;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.nzkjcdz.Jobs;
import com.example.nzkjcdz.R;
import com.example.nzkjcdz.ui.mydynamic.activity.DynamicActivity;
import com.example.nzkjcdz.ui.mydynamic.fragment.MyCommentFragment;
import com.example.nzkjcdz.ui.mydynamic.fragment.MyCommunityFragment;
import com.example.nzkjcdz.ui.other.activity.LookBigPictureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubserver.PlatformServer;

import static com.example.nzkjcdz.Jobs.click;
import static com.example.nzkjcdz.Jobs.logIn;
import static com.example.nzkjcdz.Jobs.waitFor;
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

    private static RecyclerView list(Activity activity, Class<?> page) {
        for (android.support.v4.app.Fragment f : ((AppCompatActivity) activity).getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) return f.getView().findViewById(R.id.recyclerView);
        }
        throw new AssertionError(page.getSimpleName());
    }

    @Test
    public void myCommentsAndPostsWithTheirPictures() {
        logIn(server, "13800000001");
        Jobs.loadPersonInfo();
        Activity activity = Robolectric.buildActivity(DynamicActivity.class).setup().get();
        RecyclerView comments = list(activity, MyCommentFragment.class);
        waitFor(() -> comments.getAdapter().getItemCount() == 2 && comments.findViewHolderForAdapterPosition(0) != null);
        View row = comments.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("张三", ((TextView) row.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals(4.5f, ((RatingBar) row.findViewById(R.id.rating_bar)).getRating(), 0.01);
        row.findViewById(R.id.iv_comment_pto2).performClick();
        Intent picture = shadowOf(activity).getNextStartedActivity();
        assertEquals(LookBigPictureActivity.class.getName(), picture.getComponent().getClassName());
        assertEquals(Arrays.asList("http://img.example/comment/1-0.png", "http://img.example/comment/1-1.png"),
                picture.getStringArrayListExtra("image_urls"));
        assertEquals(1, picture.getIntExtra("image_index", -1));
        Activity viewer = Robolectric.buildActivity(LookBigPictureActivity.class, picture).setup().get();
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.tv_index)).getText().toString());

        click(activity, R.id.rb_community);
        RecyclerView posts = list(activity, MyCommunityFragment.class);
        waitFor(() -> posts.getAdapter().getItemCount() == 2 && posts.findViewHolderForAdapterPosition(1) != null);
        assertEquals("今天提了新车，求推荐充电站。", ((TextView) posts.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_comment_content)).getText().toString());
        View first = posts.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("1", ((TextView) first.findViewById(R.id.tv_likeSum)).getText().toString());
        first.findViewById(R.id.iv_imageView).performClick();
        assertEquals(Arrays.asList("http://img.example/topic/1-0.png"),
                shadowOf(activity).getNextStartedActivity().getStringArrayListExtra("image_urls"));
    }
}
