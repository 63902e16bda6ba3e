/*
 * Holds string keys as public static fields of Piont, grouped by the header comments, and each
 * field's value is spelled exactly like its field name. No code here computes or checks anything:
 * callers read a field and pass its text on, so any receiver sees only the string, never the
 * field. The fields are not final, so they are not compile-time constants. Their values are read
 * at run time, and they cannot serve as switch case labels. Since no two fields share a name, no
 * two values are equal, and the text alone tells every key apart.
 */
package com.dalritor.api;

/**
 * No constructor is declared, so the default public one exists. Every member is static, so an
 * instance carries nothing of its own and the fields are reached through the class name.
 */
public class Piont {

    // 车源详情
    public static String SourceDetailTab = "SourceDetailTab";
    /**
     * Each value copies its field name. Renaming a field without also editing its string leaves
     * the two out of step, and the text sent out no longer matches the identifier used in code.
     */
    public static String SourceSameModelTab = "SourceSameModelTab";
    public static String SourceSameModelDetailClick = "SourceSameModelDetailClick";
    public static String SourceSamePriceDetailClick = "SourceSamePriceDetailClick";
    public static String SourceSamePriceTab = "SourceSamePriceTab";
    public static String SourceShare = "SourceShare";
    public static String SourceReportClick = "SourceReportClick";
    public static String SourceReportCommit = "SourceReportCommit";
    public static String SourceReportBack = "SourceReportBack";
    public static String SourcePictureLeft = "SourcePictureLeft";
    public static String SourcePictureRight = "SourcePictureRight";
    public static String SourcePictureBack = "SourcePictureBack";
    /**
     * SourceMidCutPrice and SourceBottomCutPrice differ only in the Mid/Bottom word, as do
     * SourceLoanMiddle and SourceLoanBottom further down. A receiver must compare the whole string
     * to tell each pair apart.
     */
    public static String SourceMidCutPrice = "SourceMidCutPrice";
    public static String SourceBottomCutPrice = "SourceBottomCutPrice";
    public static String SourceDetection = "SourceDetection";
    public static String SourceDownPayment = "SourceDownPayment";
    public static String SourceConfig = "SourceConfig";
    public static String SourceMapClick = "SourceMapClick";
    public static String SourceMapBack = "SourceMapBack";
    public static String SourceDealer = "SourceDealer";
    public static String SourceAddFavorite = "SourceAddFavorite";
    public static String SourceRemoveFavorite = "SourceRemoveFavorite";
    public static String SourceAddPriceAttention = "SourceAddPriceAttention";
    public static String SourceCancelPriceAttention = "SourceCancelPriceAttention";
    /**
     * SourceCutPriceCommit, Alert, Close and Success are four separate strings with nothing
     * linking them. Code that wants every key of this step must list all four; the same holds for
     * the SourceAppointment keys below.
     */
    public static String SourceCutPriceCommit = "SourceCutPriceCommit";
    public static String SourceCutPriceAlert = "SourceCutPriceAlert";
    public static String SourceCutPriceClose = "SourceCutPriceClose";
    public static String SourceCutPriceSuccess = "SourceCutPriceSuccess";
    public static String SourceContact = "SourceContact";
    public static String SourceVIPService = "SourceVIPService";
    public static String SourceMobile = "SourceMobile";
    public static String SourceAppointment = "SourceAppointment";
    public static String SourceLoan = "SourceLoan";
    public static String SourceSameCity = "SourceSameCity";
    /**
     * SourceSameCity is a prefix of SourceSameCityDetailClick, and SourceAppointment is a prefix
     * of each of the next three keys. A startsWith test on the shorter key therefore also matches
     * the longer ones.
     */
    public static String SourceSameCityDetailClick = "SourceSameCityDetailClick";
    public static String SourceAppointmentCommit = "SourceAppointmentCommit";
    public static String SourceAppointmentAlert = "SourceAppointmentAlert";
    public static String SourceAppointmentDetectionClick = "SourceAppointmentDetectionClick";
    public static String SourceContactAppointmentSuccessAlert = "SourceContactAppointmentSuccessAlert";
    public static String SourceNewCarPriceClick = "SourceNewCarPriceClick";
    public static String SourceEval = "SourceEval";

    /**
     * These three keys come after a blank line but still carry the Source prefix, so grouping by
     * prefix keeps them with the car-source block above.
     */
    public static String SourceLoanMiddle = "SourceLoanMiddle";
    public static String SourceLoanBottom = "SourceLoanBottom";
    public static String SourceVIP = "SourceVIP";

    // 市场板块
    public static String MarketVIP = "MarketVIP";
    /**
     * MarketVIP is a prefix of no other key here, and MarketBannerVIP does not start with it. A
     * prefix test for MarketVIP picks up only that one key.
     */
    public static String MarketBannerVIP = "MarketBannerVIP";
    public static String MarketListMember = "MarketListMember";
    public static String MarketListLoan = "MarketListLoan";


    // 估价结果
    public static String ReckonSellResultView = "ReckonSellResultView";
    /**
     * Every key in this block starts with ReckonSellResult except ReckonResultBack at the end, so
     * a prefix match on ReckonSellResult misses that key.
     */
    public static String ReckonSellResultFeedbackClick = "ReckonSellResultFeedbackClick";
    public static String ReckonSellResultDealerTab = "ReckonSellResultDealerTab";
    public static String ReckonSellResultPersonTab = "ReckonSellResultPersonTab";
    public static String ReckonSellResultDealerTabMore = "ReckonSellResultDealerTabMore";
    public static String ReckonSellResultPersonTabMore = "ReckonSellResultPersonTabMore";
    public static String ReckonSellResultDealerTabSell = "ReckonSellResultDealerTabSell";
    public static String ReckonSellResultPersonTabSell = "ReckonSellResultPersonTabSell";
    public static String ReckonResultBack = "ReckonResultBack";

    // 一键卖车
    public static String SellCarView = "SellCarView";
    public static String SellCarService = "SellCarService";
    public static String SellCarChoosePlatform = "SellCarChoosePlatform";
    public static String SellCarCommit = "SellCarCommit";
    public static String SellCarReckonHistory = "SellCarReckonHistory";
    public static String SellCarSelectBrand = "SellCarSelectBrand";
    public static String SellCarSelectTime = "SellCarSelectTime";
    public static String SellCarSelectMile = "SellCarSelectMile";
    public static String SellCarSelectCity = "SellCarSelectCity";
    /**
     * The three Duplicate keys share the prefix SellCarDuplicateAlert, and the bare alert key is
     * itself that prefix. Matching by startsWith on it also catches Cancel and Confirm.
     */
    public static String SellCarDuplicateAlert = "SellCarDuplicateAlert";
    public static String SellCarDuplicateAlertCancel = "SellCarDuplicateAlertCancel";
    public static String SellCarDuplicateAlertConfirm = "SellCarDuplicateAlertConfirm";
    public static String SellCarAppointmentSelectTime = "SellCarAppointmentSelectTime";
    public static String SellCarAppointmentLocation = "SellCarAppointmentLocation";
    public static String SellCarAppointmentSkip = "SellCarAppointmentSkip";
    public static String SellCarAppointmentCommit = "SellCarAppointmentCommit";
    /**
     * SellCarAppointmentAlert is a prefix of SellCarAppointmentAlertHome and
     * SellCarAppointmentAlertSkip. All of SellCarAppointmentSelectTime through
     * SellCarAppointmentAlertSkip share the prefix SellCarAppointment, so prefix tests must be
     * chosen with these nestings in mind.
     */
    public static String SellCarAppointmentAlert = "SellCarAppointmentAlert";
    public static String SellCarAppointmentAlertHome = "SellCarAppointmentAlertHome";
    public static String SellCarAppointmentAlertSkip = "SellCarAppointmentAlertSkip";
    public static String SellCarSuccessHistory = "SellCarSuccessHistory";

    // 第三方检测
    public static String DetectionView = "DetectionView";
    /**
     * Dealer and Home each have a Click and a Success key. For example, DetectionHome plus
     * AppointmentSuccess gives DetectionHomeAppointmentSuccess, which equals the value of the
     * field of that name.
     */
    public static String DetectionDealerAppointmentClick = "DetectionDealerAppointmentClick";
    public static String DetectionDealerAppointmentSuccess = "DetectionDealerAppointmentSuccess";
    public static String DetectionHomeAppointmentClick = "DetectionHomeAppointmentClick";
    public static String DetectionHomeAppointmentSuccess = "DetectionHomeAppointmentSuccess";

    // 贷款
    public static String LoanIntroductionMainView = "LoanIntroductionMainView";
    /**
     * LoanIntroductionMain and LoanIntroductionSource carry the same five suffixes: View, Back,
     * Service, Credit and Apply. A key built as prefix plus suffix, such as LoanIntroductionSource
     * plus Apply, yields LoanIntroductionSourceApply and equals that field's value.
     */
    public static String LoanIntroductionMainBack = "LoanIntroductionMainBack";
    public static String LoanIntroductionMainService = "LoanIntroductionMainService";
    public static String LoanIntroductionMainCredit = "LoanIntroductionMainCredit";
    public static String LoanIntroductionMainApply = "LoanIntroductionMainApply";
    public static String LoanIntroductionSourceView = "LoanIntroductionSourceView";
    public static String LoanIntroductionSourceBack = "LoanIntroductionSourceBack";
    public static String LoanIntroductionSourceService = "LoanIntroductionSourceService";
    public static String LoanIntroductionSourceCredit = "LoanIntroductionSourceCredit";
    public static String LoanIntroductionSourceApply = "LoanIntroductionSourceApply";
    public static String LoanNameView = "LoanNameView";
    public static String LoanNameBack = "LoanNameBack";
    public static String LoanNameCommit = "LoanNameCommit";
    public static String LoanNameService = "LoanNameService";
    public static String LoanQuestionnaireView = "LoanQuestionnaireView";
    public static String LoanQuestionnaireBack = "LoanQuestionnaireBack";
    public static String LoanQuestionnaireCommit = "LoanQuestionnaireCommit";
    public static String LoanQuestionnaireService = "LoanQuestionnaireService";
    public static String LoanInitCreditView = "LoanInitCreditView";
    public static String LoanInitCreditBack = "LoanInitCreditBack";
    public static String LoanInitCreditDocument = "LoanInitCreditDocument";
    public static String LoanCardView = "LoanCardView";
    public static String LoanCardBack = "LoanCardBack";
    public static String LoanCardTip = "LoanCardTip";
    public static String LoanCardCommit = "LoanCardCommit";
    /**
     * LoanReview and LoanApprove share the Back, Brand and Change suffixes. Only LoanApprove adds
     * Credit, and only LoanRefuse has Reload, so code walking the suffix sets per screen cannot
     * assume they match.
     */
    public static String LoanReviewView = "LoanReviewView";
    public static String LoanReviewBack = "LoanReviewBack";
    public static String LoanReviewBrand = "LoanReviewBrand";
    public static String LoanReviewChange = "LoanReviewChange";
    public static String LoanRefuseView = "LoanRefuseView";
    public static String LoanRefuseBack = "LoanRefuseBack";
    public static String LoanRefuseReload = "LoanRefuseReload";
    public static String LoanApproveView = "LoanApproveView";
    public static String LoanApproveBack = "LoanApproveBack";
    public static String LoanApproveCredit = "LoanApproveCredit";
    public static String LoanApproveBrand = "LoanApproveBrand";
    public static String LoanApproveChange = "LoanApproveChange";

    // 典当
    public static String MortgageMainView = "MortgageMainView";
    /**
     * The MortgageMain and MortgageResult keys each have their own View key, and each View key is
     * distinct from the other keys in its set.
     */
    public static String MortgageMainHistory = "MortgageMainHistory";
    public static String MortgageMainEval = "MortgageMainEval";
    public static String MortgageResultView = "MortgageResultView";
    public static String MortgageResultCommit = "MortgageResultCommit";
    public static String MortgageResultSuccess = "MortgageResultSuccess";

    // 会员
    public static String MyMemberClick = "MyMemberClick";
    /**
     * The MyMember keys here share that exact-case prefix, apart from the Alipay key two lines
     * below.
     */
    public static String MyMemberView = "MyMemberView";
    public static String MyMemberRecommend = "MyMemberRecommend";
    public static String MyMemberOpen = "MyMemberOpen";
    public static String MyMemberRefund = "MyMemberRefund";
    public static String MyMemberIntroduction = "MyMemberIntroduction";
    public static String MyMemberBuy = "MyMemberBuy";
    /**
     * The value keeps the lowercase "member" of its field name, so it does not start with
     * MyMember. Any matching on this text must use this exact spelling.
     */
    public static String MymemberPayAli = "MymemberPayAli";
    public static String MyMemberPayWechat = "MyMemberPayWechat";

    //会员设置
    public static String VIPSettingView = "VIPSettingView";

    //卖车典当
    public static String ReckonSellMortageClick = "ReckonSellMortageClick";

    //认证车源
    public static String CertificationListView = "CertificationListView";
    /**
     * These keys use the spelling Appoint rather than Appointment as in the Source and SellCar
     * blocks. A text search for Appointment therefore skips the four CertificationDetailAppoint
     * keys.
     */
    public static String CertificationDetailView = "CertificationDetailView";
    public static String CertificationDetailFavorite = "CertificationDetailFavorite";
    public static String CertificationDetailUnfavorite = "CertificationDetailUnfavorite";
    public static String CertificationDetailLoan = "CertificationDetailLoan";
    public static String CertificationDetailAppointClick = "CertificationDetailAppointClick";
    public static String CertificationDetailAppointView = "CertificationDetailAppointView";
    public static String CertificationDetailAppointCommit = "CertificationDetailAppointCommit";
    public static String CertificationDetailAppointSuccess = "CertificationDetailAppointSuccess";
}
