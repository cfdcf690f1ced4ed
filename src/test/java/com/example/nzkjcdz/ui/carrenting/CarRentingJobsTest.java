package com.example.nzkjcdz.ui.carrenting;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.example.nzkjcdz.Jobs;
import com.example.nzkjcdz.R;
import com.example.nzkjcdz.ui.carrenting.fragment.CarRentingFragment;
import com.example.nzkjcdz.ui.home.activity.EventActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The car screens: the buy/rent catalogue and the bookings. */
@RunWith(RobolectricTestRunner.class)
public class CarRentingJobsTest {

    @Test
    public void carCatalogueOpensTheCarsPage() {
        Activity activity = Jobs.host(new CarRentingFragment());
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        shadowOf(getMainLooper()).idle();
        assertEquals(6, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://cars.example/wechat/index.php/Home/wechat/dfgei6", intent.getStringExtra("url"));
        assertEquals("买/租车", intent.getStringExtra("title"));
    }
}
