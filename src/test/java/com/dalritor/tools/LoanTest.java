/*
 * Walks the instalment loan, where each screen is chosen by a status from the loan server.
 * LoanUtil.toLoanData takes a status envelope, and goToPerfect then starts the screen matching
 * that status. The flow tests instead set what the server answers from then on with status, click,
 * then check the next screen and the step-named request the app sent. status must be called before
 * the click that fetches it, and emptyTheLiveAnswers deletes that answer after each test so the
 * next test does not see it.
 */
package com.dalritor.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.dalritor.AppDriver;
import com.dalritor.Backend;
import com.dalritor.R;
import com.dalritor.activity.category.AssessmentFragment;
import com.dalritor.activity.loans.AuditResultActivity;
import com.dalritor.activity.loans.CertificateDemoActivity;
import com.dalritor.activity.loans.CompleteVerificationActivity;
import com.dalritor.activity.loans.ImprovementInformationActivity;
import com.dalritor.activity.loans.LoanCertificateActivity;
import com.dalritor.activity.loans.LoanDocumentsActivity;
import com.dalritor.activity.loans.LoanHistoryActivity;
import com.dalritor.activity.loans.LoanIndexActivity;
import com.dalritor.activity.loans.LoanVerificationActivity;
import com.dalritor.activity.loans.RealNameinformationActivity;
import com.dalritor.activity.main.UserHomeFragment;
import com.dalritor.utility.LoanUtil;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The instalment loan, step by step as the loan server's status says (LoanUtil), and the loan
 * records. The status answers change as the application moves on, so the test writes them into a folder of its own
 * that the stand-in reads first ("loanlive", made here and emptied after each test).
 */
@RunWith(RobolectricTestRunner.class)
public class LoanTest {

    /**
     * A sibling of the tools resource folder; it is created once in the static block, so it exists
     * before the Backend rule is built with it.
     */
    private static final File LIVE = new File(new File(LoanTest.class.getResource("/tools").getFile()).getParentFile(), "loanlive");

    static {
        LIVE.mkdirs();
    }

    @Rule
    public Backend backend = new Backend("loanlive", "tools");

    /** The loan server's status answer from now on. */
    private static void status(String status, String more) throws IOException {
        // The file path follows the request path of the evaluations call.
        File f = new File(LIVE, "api/v2/loan/evaluations.json");
        f.getParentFile().mkdirs();
        // The JSON is built by concatenation and more is spliced in raw after the status value, so
        // it must be empty or start with a comma. With 30 and ,"credit_limit":"40000" the data
        // object becomes {"status":"30","credit_limit":"40000"}.
        Files.write(f.toPath(), ("{\"status\":\"success\",\"data\":{\"status\":\"" + status + "\"" + more + "}}")
                .getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void emptyTheLiveAnswers() throws IOException {
        // Runs even when a test fails and removes only the status file; the folders stay.
        Files.deleteIfExists(new File(LIVE, "api/v2/loan/evaluations.json").toPath());
    }

    /** What the app sent to the loan server with the given step. */
    private Map<String, String> step(String step) {
        // Returns the first recorded evaluations request whose step matches, and otherwise fails
        // with the missing step's name.
        for (backend.BackendServer.Request r : backend.server.requests("/api/v2/loan/evaluations/")) {
            if (step.equals(r.params.get("step"))) return r.params;
        }
        throw new AssertionError("no step " + step);
    }

    private static void confirmLatestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_myinfo_sure).performClick();
    }

    @Test
    public void eachLoanStatusOpensItsStep() throws IOException {
        // A bare activity serves only as the launcher whose started intents can be read.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Each row pairs a status with the screen goToPerfect must open; 50, 55 and 60 all lead to
        // CompleteVerificationActivity.
        String[][] steps = {{"10", RealNameinformationActivity.class.getName()},
                {"20", ImprovementInformationActivity.class.getName()}, {"30", AuditResultActivity.class.getName()},
                {"40", LoanVerificationActivity.class.getName()}, {"50", CompleteVerificationActivity.class.getName()},
                {"55", CompleteVerificationActivity.class.getName()}, {"60", CompleteVerificationActivity.class.getName()}};
        for (String[] step : steps) {
            // The envelope is handed straight to toLoanData, so the server's status file plays no
            // part in this loop.
            LoanUtil.toLoanData("{\"status\":\"success\",\"data\":{\"status\":\"" + step[0] + "\"}}");
            LoanUtil.goToPerfect(from);
            Intent next = shadowOf(from).getNextStartedActivity();
            // The status is the failure message, so a wrong row is named.
            assertEquals(step[0], step[1], next.getComponent().getClassName());
        }
        // An error envelope shows its msg as a toast.
        LoanUtil.toLoanData("{\"status\":\"error\",\"msg\":\"请先登录\"}");
        assertEquals("请先登录", Screens.toast(100));
    }

    @Test
    public void anInstalmentLoanGoesFromTheValuationTabThroughItsSteps() throws IOException {
        Screens.logIn();
        Screens.tab(0, AssessmentFragment.class).getView().findViewById(R.id.check_tv).performClick();
        LoanIndexActivity index = Screens.next(LoanIndexActivity.class);
        // Set before clicking query, because that click fetches the status that picks the next
        // screen.
        status("10", "");
        Screens.click(index, R.id.query);

        RealNameinformationActivity realName = Screens.next(RealNameinformationActivity.class);
        Screens.pick(realName, R.id.city_layout, new Intent().putExtra("city", "苏州").putExtra("province", "江苏"));
        ((EditText) realName.findViewById(R.id.name)).setText("王 小明1");
        // The name field drops the space and the digit as they are typed.
        assertEquals("王小明", ((EditText) realName.findViewById(R.id.name)).getText().toString());
        ((EditText) realName.findViewById(R.id.identity_card_no)).setText("32050119900101123");
        // 17 digits leave submit disabled; the 18-digit number typed next enables it.
        assertTrue(!realName.findViewById(R.id.submit).isEnabled());
        ((EditText) realName.findViewById(R.id.identity_card_no)).setText("320501199001011234");
        // Status 20 must be in place before submit so that the answer leads to the questionnaire.
        status("20", "");
        Screens.click(realName, R.id.submit);

        ImprovementInformationActivity questions = Screens.next(ImprovementInformationActivity.class);
        Map<String, String> sent = step("realNameAuthentification");
        assertEquals("320501199001011234", sent.get("identity_card_no"));
        assertEquals("苏州", sent.get("city"));
        // The questionnaire's options load asynchronously; profession becoming enabled marks that
        // they have arrived.
        AppDriver.runUntil(3000, () -> questions.findViewById(R.id.profession).isEnabled());
        Screens.click(questions, R.id.income);
        // Income cannot be chosen before profession.
        assertEquals("请先选择您的职业", Screens.toast(100));
        Screens.click(questions, R.id.profession);
        confirmLatestDialog();
        Screens.click(questions, R.id.income);
        confirmLatestDialog();
        Screens.click(questions, R.id.house);
        confirmLatestDialog();
        assertEquals("48,000", ((android.widget.TextView) questions.findViewById(R.id.current_price)).getText().toString());
        // Status 30 now carries a credit limit, which the audit screen shows as 40,000.
        status("30", ",\"credit_limit\":\"40000\"");
        Screens.click(questions, R.id.submit);

        AuditResultActivity audit = Screens.next(AuditResultActivity.class);
        sent = step("questionnaire");
        assertEquals("1", sent.get("profession"));
        Screens.shows(audit, "40,000");
        Screens.click(audit, R.id.submit);
        LoanCertificateActivity certificate = Screens.next(LoanCertificateActivity.class);
        // The certificate's submit starts disabled; the last test shows it needs both photos.
        assertTrue(!certificate.findViewById(R.id.submit).isEnabled());
        Screens.click(certificate, R.id.help);
        Screens.next(CertificateDemoActivity.class);
    }

    @Test
    public void anApprovedLoanResumesFromTheLoanRecordsAtItsLimit() throws IOException {
        Screens.logIn();
        Screens.tab(4, UserHomeFragment.class).getView().findViewById(R.id.loan_info_layout).performClick();
        LoanHistoryActivity records = Screens.next(LoanHistoryActivity.class);
        // Screens.shows returns the screen's text; the list must hold the car and not the
        // empty-list message.
        assertTrue(!Screens.shows(records, "速腾").contains("暂无数据"));
        // Tapping a record fetches the status, so status 60 with its limit and name must be set
        // first.
        status("60", ",\"credit_limit\":\"45000\",\"name\":\"王小明\"");
        ListView list = records.findViewById(R.id.listview);
        list.performItemClick(list.getChildAt(0), 0, 0);

        CompleteVerificationActivity done = Screens.next(CompleteVerificationActivity.class);
        Screens.shows(done, "45,000元");
        Screens.click(done, R.id.documents);
        LoanDocumentsActivity documents = Screens.next(LoanDocumentsActivity.class);
        Screens.shows(documents, "王小明");
        Screens.shows(documents, "36个月");
    }

    @Test
    public void aRefusedPhotoMayBeSentAgainOnlyOnce() throws IOException {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Both say 50, for different jobs: toLoanData picks the screen, while the file answers
        // what that screen loads, including the refusal message.
        status("50", ",\"photo_msg\":\"照片模糊\"");
        LoanUtil.toLoanData("{\"status\":\"success\",\"data\":{\"status\":\"50\"}}");
        LoanUtil.goToPerfect(from);
        CompleteVerificationActivity refused = AppDriver.start(shadowOf(from).getNextStartedActivity());
        // A refused photo shows no documents link, and again opens the certificate screen.
        assertTrue(!Screens.shows(refused, "照片模糊").contains("查看证件")); // the documents of an approved loan only
        Screens.click(refused, R.id.again);
        assertEquals(LoanCertificateActivity.class.getName(), shadowOf(refused).getNextStartedActivity().getComponent().getClassName());

        // Under status 55 the again button is hidden, so only one resend is possible, and the
        // screen shows its own message.
        status("55", "");
        CompleteVerificationActivity again = AppDriver.start(new Intent(from, CompleteVerificationActivity.class));
        Screens.shows(again, "照片不清楚");
        assertEquals(android.view.View.GONE, again.findViewById(R.id.again).getVisibility());
    }

    @Test
    public void theLoanResultLinkReopensTheStepUnderReview() throws IOException {
        Screens.logIn();
        status("40", "");
        // Opened through the splash screen with a loan_result link; the status is fetched once,
        // and 40 leads to LoanVerificationActivity.
        AppDriver.start(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("gpj://open?type=loan_result"),
                org.robolectric.RuntimeEnvironment.getApplication(), com.dalritor.activity.main.SplashActivity.class));
        Screens.next(LoanVerificationActivity.class);
        assertEquals(1, backend.server.requests("/api/v2/loan/evaluations/").size());
    }

    @Test
    public void theLoanBannerOpensTheLoanIntroduction() {
        // Banner index 2 opens the loan introduction with its index layout shown, and no login is
        // needed.
        WebContentTest.clickBanner(Screens.tab(0, AssessmentFragment.class), 2);
        LoanIndexActivity index = Screens.next(LoanIndexActivity.class);
        assertEquals(android.view.View.VISIBLE, index.findViewById(R.id.index_layout).getVisibility());
    }

    @Test
    public void aCarsLoanShowsItsLowestPaymentAndSendsTheCarWithTheApplication() throws IOException {
        Screens.logIn();
        // Started as if from the car detail with price 12.5; the options request sends it as
        // 125000.0, which is 12.5 × 10000.
        LoanIndexActivity index = AppDriver.start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), LoanIndexActivity.class)
                .putExtra("from", "car_detail").putExtra("price", "12.5").putExtra("model", "sagitar")
                .putExtra("model_zh", "速腾").putExtra("modeldetail", "2016款").putExtra("year_string", "2016"));
        // The lowest payment is shown formatted once the options answer arrives.
        Screens.shows(index, "1,320");
        assertEquals("125000.0", backend.server.requests("/api/v2/tesla/campaigncars/options").get(0).params.get("money"));
        status("10", "");
        Screens.click(index, R.id.submit);
        Screens.next(RealNameinformationActivity.class);
        // The car's model and year travel inside an infos JSON string on the request whose step is
        // infos.
        String infos = step("infos").get("infos");
        assertTrue(infos, infos.contains("\"model\":\"sagitar\"") && infos.contains("\"year\":\"2016\""));
    }

    /** Picks a photo from the gallery for the certificate's side shown by the given view, and waits for its upload. */
    private void choosePhoto(LoanCertificateActivity certificate, int side, File photo, int uploads) {
        // Tapping a side opens a popup whose gallery item starts an activity for a result.
        Screens.click(certificate, side);
        android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.layout_get_pic).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult gallery = shadowOf(certificate).getNextStartedActivityForResult();
        // The same gallery intent is also recorded on the application and is taken off here, so a
        // later check of the next started screen does not find it.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity(); // the same gallery intent
        com.dalritor.bean.PhotoModel model = new com.dalritor.bean.PhotoModel();
        model.setOriginalPath(photo.getAbsolutePath());
        java.util.ArrayList<com.dalritor.bean.PhotoModel> photos = new java.util.ArrayList<>();
        photos.add(model);
        // Replies as the gallery would, with a one-item PhotoModel list under photos; the activity
        // then uploads that file.
        shadowOf(certificate).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putExtra("photos", photos));
        // uploads is the running total, 1 after the front and 2 after the back; the extra 500 ms
        // lets the upload's answer reach the screen.
        AppDriver.runUntil(5000, () -> backend.server.requests("/mobile/api/upload-img/").size() == uploads);
        AppDriver.runUntil(500, () -> false);
    }

    @Test
    public void theCertificateSendsBothIdPhotosAndMovesToReview() throws IOException {
        Screens.logIn();
        // A small PNG is written to a temporary file, so the chosen path points at a readable
        // image.
        File photo = File.createTempFile("idcard", ".png");
        android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, new java.io.FileOutputStream(photo));
        LoanCertificateActivity certificate = AppDriver.start(LoanCertificateActivity.class);
        choosePhoto(certificate, R.id.img_f, photo, 1);
        // One side is not enough: submit is enabled only after both photos.
        assertTrue(!certificate.findViewById(R.id.submit).isEnabled());
        choosePhoto(certificate, R.id.img_n, photo, 2);
        assertTrue(certificate.findViewById(R.id.submit).isEnabled());
        status("40", "");
        Screens.click(certificate, R.id.submit);
        Screens.next(LoanVerificationActivity.class);
        Map<String, String> sent = step("uploadIDCard");
        // The same photo went up twice, so front and back both carry the URL the upload answered
        // with.
        assertEquals("http://img.carprice.example/sample/car2.png", sent.get("photo_front"));
        assertEquals("http://img.carprice.example/sample/car2.png", sent.get("photo_back"));
        // The certificate screen finishes once the review screen opens.
        assertTrue(certificate.isFinishing());
    }
}
