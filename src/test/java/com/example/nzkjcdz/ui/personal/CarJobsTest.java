/*
 * Drives AddCarActivity end to end against the PlatformServer from Jobs.server(), with member
 * 13800000001 logged in before the test, and every screen closed and the server stopped after it.
 * The test adds a car by picking a brand and then a type in the picker fragment, and saves it. It
 * then reopens that car in modify mode, first with a plate the server refuses and then with a free
 * one. Last, it deletes the car through a confirmation dialog. After each step, onlyCar reloads
 * the profile from the server and counts its cars, so every step is checked against server data.
 */
package com.example.nzkjcdz.ui.personal;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.example.nzkjcdz.Jobs;
import com.example.nzkjcdz.R;
import com.example.nzkjcdz.app.App;
import com.example.nzkjcdz.ui.home.bean.PersonInfo;
import com.example.nzkjcdz.ui.personal.activity.AddCarActivity;
import com.example.nzkjcdz.ui.site.SiteJobsTest;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.PlatformServer;

import static com.example.nzkjcdz.Jobs.click;
import static com.example.nzkjcdz.Jobs.type;
import static com.example.nzkjcdz.Jobs.waitFor;
import static com.example.nzkjcdz.Jobs.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A member's car: added with a brand and type picked from the catalogue, edited, then deleted. */
@RunWith(RobolectricTestRunner.class)
public class CarJobsTest {
    /**
     * A new server is created in setUp and stopped in tearDown, so no server state carries over
     * between tests.
     */
    private PlatformServer server;

    @Before
    public void setUp() {
        server = Jobs.server();
        Jobs.logIn(server, "13800000001");
    }

    @After
    public void tearDown() {
        Jobs.closeAll();
        server.stop();
    }

    /**
     * Reloads the person info and asserts it holds exactly expected cars, counting a null list as
     * zero. It returns the first car, or null when expected is 0, in which case the call only
     * checks that the list is empty.
     */
    private static PersonInfo.VehicleDtos onlyCar(int expected) {
        Jobs.loadPersonInfo();
        ArrayList<PersonInfo.VehicleDtos> cars = App.getInstance().getPersonInfo().vehicleDtos;
        assertEquals(expected, cars == null ? 0 : cars.size());
        return expected == 0 ? null : cars.get(0);
    }

    /**
     * The "modify" flag and the car passed as "vehicleDtos" open the screen on an existing car,
     * whose save then reports a modify result instead of an add.
     */
    private static AddCarActivity edit(PersonInfo.VehicleDtos car) {
        Intent intent = new Intent(App.getInstance(), AddCarActivity.class);
        intent.putExtra("modify", true);
        intent.putExtra("vehicleDtos", car);
        return Jobs.open(AddCarActivity.class, intent);
    }

    @Test
    public void addThenEditThenDeleteACar() {
        AddCarActivity add = Jobs.open(AddCarActivity.class);
        click(add, R.id.ll_car_type);
        // The type picker is a fragment found by its tag. Its list first shows brands and, after a
        // brand is tapped, that brand's types.
        ListView list = (ListView) add.getSupportFragmentManager().findFragmentByTag("CarTypeFrament").getView()
                .findViewById(R.id.listView);
        // The list loads asynchronously, so the test waits for the brand list itself: two entries,
        // with the expected brand first.
        waitFor(() -> list.getAdapter().getCount() == 2 && "比亚迪".equals(list.getAdapter().getItem(0)));
        list.performItemClick(null, 0, 0);
        waitFor(() -> "秦".equals(list.getAdapter().getItem(0)));
        // Position 1 is the second type. The field then shows brand and type joined by a dash,
        // while the saved car keeps only the type name, as the carTypeName assertion below shows.
        list.performItemClick(null, 1, 1);
        waitFor(() -> "比亚迪-唐".equals(((TextView) add.findViewById(R.id.et_car_type)).getText().toString()));
        type(add, R.id.et_car_phone, "粤B88888");
        type(add, R.id.et_car_yer, "2018-05");
        type(add, R.id.et_car_mileage, "350");
        click(add, R.id.btn_saveCar);
        waitForToast("添加车辆成功!");
        // A successful add finishes the screen.
        assertTrue(add.isFinishing());
        PersonInfo.VehicleDtos car = onlyCar(1);
        assertEquals("粤B88888", car.plateno);
        assertEquals("唐", car.carTypeName);

        AddCarActivity modify = edit(car);
        // The server answers this plate with the already-exists toast, and the same screen stays
        // usable for the retry that follows.
        type(modify, R.id.et_car_phone, "粤A12345");
        click(modify, R.id.btn_saveCar);
        waitForToast("修改车辆失败,该车牌号已存在!");
        type(modify, R.id.et_car_phone, "粤B99999");
        click(modify, R.id.btn_saveCar);
        waitForToast("修改车辆成功!");
        assertEquals("粤B99999", onlyCar(1).plateno);

        // A fresh read supplies the edited car to the delete screen.
        AddCarActivity delete = edit(onlyCar(1));
        click(delete, R.id.iv_delete);
        // Deleting asks for confirmation. SiteJobsTest.question() gives the dialog's view, and its
        // ok button confirms.
        click(SiteJobsTest.question().findViewById(R.id.ok_btn));
        waitForToast("删除车辆成功!");
        onlyCar(0);
    }
}
