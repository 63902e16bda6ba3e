/*
 * Walks the private-sale flow through Robolectric and checks that the publish request carries
 * every value entered along the way. The flow runs from the SellPrivateActivity form through the
 * registration-date picker, the address and map screens, the photo step and the maintenance step,
 * to the success screen. QuickSellTest.valuedCar fills the AssessmentData singleton the form
 * starts from. SellPrivateCarBean is cleared before each test so no listing from an earlier test
 * carries over. Screens launched for a result are only recorded by Robolectric, so next starts
 * them by hand and handBack feeds their results back. Results must be handed back innermost first,
 * because each screen reads what the one it launched returned.
 */
package com.dalritor.sell;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalritor.AppDriver;
import com.dalritor.Backend;
import com.dalritor.LaunchTest;
import com.dalritor.R;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.activity.main.MapActivity;
import com.dalritor.activity.main.SelectAddressActivity;
import com.dalritor.activity.sell.PhotoSelectorActivity;
import com.dalritor.activity.sell.SellPrivateActivity;
import com.dalritor.activity.sell.SellPrivateStepActivity2;
import com.dalritor.activity.sell.SellPrivateStepActivity3;
import com.dalritor.activity.sell.SellPrivateSuccessActivity;
import com.dalritor.bean.PhotoModel;

import com.dalritor.data.SellPrivateCarBean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sell privately, from the valuation report's 个人卖车 to the published listing. */
@RunWith(RobolectricTestRunner.class)
public class PrivateSellTest {

    /**
     * The rule's server records each request by path, and the assertions read those records
     * afterwards.
     */
    @Rule
    public Backend backend = new Backend("sell/base");

    @Before
    public void noListingYet() {
        // The listing bean is a singleton that outlives a single test, so it is emptied before
        // each one.
        SellPrivateCarBean.getInstance().clear();
    }

    /** Starts the screen the activity asked for (for a result), lets the user act on it, and hands its result back. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the next pending for-result launch, fails unless it targets the expected class,
        // and starts that activity.
        ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), asked.intent.getComponent().getClassName());
        return AppDriver.start(asked.intent);
    }

    private static void handBack(Activity from, Activity done) {
        // done must have called finish. Its result code and intent go back to from together with
        // the original request intent, so the request code matches.
        assertTrue(done.isFinishing());
        shadowOf(from).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    @Test
    public void privateListingIsPublishedWithItsPhotoAndAddress() throws Exception {
        LaunchTest.logIn();
        // The mileage given here is the "mile" the publish request is later expected to carry.
        QuickSellTest.valuedCar("3.2");
        SellPrivateActivity form = AppDriver.start(SellPrivateActivity.class);
        ((EditText) form.findViewById(R.id.price)).setText("9.5");
        ((EditText) form.findViewById(R.id.user)).setText("王先生");
        ((EditText) form.findViewById(R.id.phone)).setText("13900000000");

        // the picker opens once the model's registration years have come
        assertTrue(AppDriver.runUntil(5000, () -> {
            // The click is repeated on every poll because, until the model's registration years
            // arrive, it opens no DatePickerDialog.
            form.findViewById(R.id.tv_date_license).performClick();
            return org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.dalritor.view.DatePickerDialog;
        }));
        android.app.Dialog date = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.NumberPicker) date.findViewById(R.id.year)).setValue(2018);
        // Confirming the picker with 2018 selected is what makes the publish request send year
        // 2018.
        date.findViewById(R.id.btn_myinfo_sure).performClick();
        form.findViewById(R.id.seecar_address).performClick();
        SelectAddressActivity address = next(form, SelectAddressActivity.class);
        address.findViewById(R.id.address_title).performClick();
        MapActivity map = next(address, MapActivity.class);
        ((EditText) map.findViewById(R.id.place_title)).setText("望京SOHO");
        ((EditText) map.findViewById(R.id.place_detail)).setText("阜通东大街6号");
        map.findViewById(R.id.submit).performClick();
        // The map's result must reach the address screen before that screen submits; then the
        // address screen's own result goes back to the form.
        handBack(address, map);
        address.findViewById(R.id.submit).performClick();
        handBack(form, address);

        // opens drops any older launch records, clicks, and returns the next launch within 5 s;
        // the duplicate-selling check sent on the way carries type personal.
        Intent step2Intent = QuickSellTest.opens(() -> form.findViewById(R.id.next).performClick());
        assertEquals(SellPrivateStepActivity2.class.getName(), step2Intent.getComponent().getClassName());
        assertEquals("personal", QuickSellTest.sent(backend, "/mobile/sell/car/get-check-duplicated-selling/").get("type"));

        SellPrivateStepActivity2 step2 = AppDriver.start(step2Intent);
        // The first photo slot is the first child of the first row inside photo_layout.
        ViewGroup firstSlot = (ViewGroup) ((ViewGroup) ((ViewGroup) step2.findViewById(R.id.photo_layout)).getChildAt(0)).getChildAt(0);
        firstSlot.getChildAt(0).performClick();
        File photo = new File(step2.getCacheDir(), "car.png");
        // Copying a test resource into the cache gives the picked photo's original path a real
        // file on disk.
        Files.copy(getClass().getResourceAsStream("/app/img/logo/logo.png"), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        ArrayList<PhotoModel> photos = new ArrayList<>();
        PhotoModel picked = new PhotoModel();
        picked.setOriginalPath(photo.getAbsolutePath());
        photos.add(picked);
        // The popup item is reached by reflection, since the view is held only in a private field.
        popupItem(step2).performClick(); // 从相册选择 in the popup the slot opened
        ShadowActivity.IntentForResult album = shadowOf(step2).getNextStartedActivityForResult();
        assertEquals(PhotoSelectorActivity.class.getName(), album.intent.getComponent().getClassName());
        // The album is asked for at most one photo, the one slot being filled.
        assertEquals(1, album.intent.getIntExtra("key_max", 0));
        // Stands in for the album screen returning the one prepared PhotoModel under the "photos"
        // extra.
        shadowOf(step2).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putExtra("photos", photos));
        assertTrue(AppDriver.runUntil(5000, () -> "上传成功".equals(ShadowToast.getTextOfLatestToast())));
        // A single photo leads to exactly one upload request.
        assertEquals(1, backend.server.requests("/mobile/api/upload-car-img/").size());

        Intent step3Intent = QuickSellTest.opens(() -> step2.findViewById(R.id.next).performClick());
        assertEquals(SellPrivateStepActivity3.class.getName(), step3Intent.getComponent().getClassName());
        SellPrivateStepActivity3 step3 = AppDriver.start(step3Intent);
        step3.findViewById(R.id.next).performClick();
        // Step 3's next button is refused while no maintenance photo has been uploaded.
        assertEquals("请上传保养图片", ShadowToast.getTextOfLatestToast());
        // The jump button skips that step, so the publish request goes out with an empty
        // maintenance list.
        Intent success = QuickSellTest.opens(() -> step3.findViewById(R.id.jump).performClick());
        assertEquals(SellPrivateSuccessActivity.class.getName(), success.getComponent().getClassName());
        Map<String, String> pub = QuickSellTest.sent(backend, "/mobile/sell/car/post-pub-personal-car/");
        assertEquals("9.5", pub.get("price"));
        assertEquals("王先生", pub.get("contact"));
        assertEquals("13900000000", pub.get("phone"));
        // The region is the map's place title followed directly by its detail, with no separator.
        assertEquals("望京SOHO阜通东大街6号", pub.get("region"));
        assertEquals("3.2", pub.get("mile"));
        assertEquals("2018", pub.get("year"));
        assertEquals("sagitar-2016-16at", pub.get("model_detail"));
        // The single uploaded photo is published as frontImage; the slashes are escaped as JSON.
        assertEquals("[{\"name\":\"frontImage\",\"url\":\"http:\\/\\/img.example\\/a.png\"}]", pub.get("images"));
        assertEquals("[]", pub.get("maintenance_images"));

        Activity done = AppDriver.start(success);
        // The success screen's history button reopens MainActivity with type sell_private_car.
        Intent records = QuickSellTest.opens(() -> done.findViewById(R.id.private_history).performClick());
        assertEquals(MainActivity.class.getName(), records.getComponent().getClassName());
        assertEquals("sell_private_car", records.getStringExtra("type"));
    }

    /**
     * Reads the private mGetPicLayout field declared on SellPrivateStepActivity2 itself.
     */
    private static android.view.View popupItem(SellPrivateStepActivity2 step2) throws Exception {
        java.lang.reflect.Field f = SellPrivateStepActivity2.class.getDeclaredField("mGetPicLayout");
        f.setAccessible(true);
        return (android.view.View) f.get(step2);
    }

    @Test
    public void privateFormChecksEachFieldInTurn() {
        LaunchTest.logIn();
        QuickSellTest.valuedCar("3.2");
        SellPrivateActivity form = AppDriver.start(SellPrivateActivity.class);
        TextView address = form.findViewById(R.id.seecar_address);
        EditText price = form.findViewById(R.id.price);
        EditText user = form.findViewById(R.id.user);
        EditText phone = form.findViewById(R.id.phone);
        EditText mile = form.findViewById(R.id.et_distance_run);
        // Each row gives mileage, address, price, contact and phone, then the expected toast. Each
        // row keeps the other fields valid and breaks one, so the five toasts prove both the
        // checks and their order. For example, 101 is over the 100 limit, and 1390000000 is a
        // phone number with only ten digits.
        String[][] cases = {
                {"101", "朝阳区", "9.5", "王先生", "13900000000", "请填写正确的行驶里程（0-100万公里）"},
                {"3", "", "9.5", "王先生", "13900000000", "请输入看车地点"},
                {"3", "朝阳区", "", "王先生", "13900000000", "请输入预期价格"},
                {"3", "朝阳区", "9.5", "", "13900000000", "请输入联系人"},
                {"3", "朝阳区", "9.5", "王先生", "1390000000", "请输入正确的电话号码"},
        };
        for (String[] c : cases) {
            mile.setText(c[0]);
            address.setText(c[1]);
            price.setText(c[2]);
            user.setText(c[3]);
            phone.setText(c[4]);
            form.findViewById(R.id.next).performClick();
            assertEquals(c[5], ShadowToast.getTextOfLatestToast());
        }
        // After all the refused clicks, the record for this path must still be empty.
        assertEquals(0, backend.server.requests("/mobile/sell/car/").size());

        // The bean is emptied again so the address screen starts with no address.
        SellPrivateCarBean.getInstance().clear();
        SelectAddressActivity select = AppDriver.start(SelectAddressActivity.class);
        select.findViewById(R.id.submit).performClick();
        // With no address chosen, submit is refused.
        assertEquals("请选择地址!", ShadowToast.getTextOfLatestToast());
        SellPrivateStepActivity2 step2 = AppDriver.start(SellPrivateStepActivity2.class);
        step2.findViewById(R.id.next).performClick();
        // A fresh step 2 with no photo refuses next.
        assertEquals("请上传车源图片", ShadowToast.getTextOfLatestToast());
    }
}
