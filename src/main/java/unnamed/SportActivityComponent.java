package unnamed;

/**
 * The object graph of one activity: it injects each Hilt activity (one injector interface a
 * screen), builds its fragments' components and its view models.
 */
public abstract class SportActivityComponent implements ComponentManager.ComponentBuilderEntryPoint,
        ViewModelEntryPoints.ActivityEntryPoint, InjectableComponent,
        GoodsDetailActivityComponent,
        CoinDetailedHomeActivityComponent,
        DynamicVideoDetailsActivityInjector,
        PaySuccessActivityComponent,
        TalkDynamicListActivityInjector,
        MainActivityInjector,
        DeleteAccountActivityInjector,
        OrderListActivityComponent,
        HytHaisiTestActivityInjector,
        ActivityInjector,
        AllRewardActivityComponent,
        BaseLocationActivityInjector,
        RewardDetailActivityComponent,
        AuditNoticeListActivityInjector,
        ReportActivityInjector,
        DynamicCreateActivityInjector,
        GradeActivityInjector,
        NoticeHomeActivityInjector,
        PersonalInfoActivityInjector,
        FansOrFollowListActivityInjector,
        ScanGoodsListActivityInjector,
        PrePaymentDetailActivityComponent,
        SelectTalkListActivityInjector,
        PersonalDynammicsActivityInjector,
        CommentDetailsMembersInjector,
        OrderDetailActivityComponent,
        InputAddressActivityComponent,
        DynamicSchemesActivityInjector,
        DynamicPhotoDetailsAcivityInjector,
        InviteActivityInjector,
        FriendHomeActivityInjector,
        DynamicDetailsActivityInjector,
        UpdateFirmwareActivityInjector,
        SignInActivityInjector,
        CouponHomeActivityInjector {
}
