package unnamed;

/**
 * The object graph of one fragment: it injects each Hilt fragment (one injector interface a
 * screen) and builds its view models.
 */
public abstract class SportFragmentComponent implements ViewModelEntryPoints.ActivityEntryPoint, InjectableComponent,
        DynamicListFragmentInjector,
        SurprisedFragmentInjector,
        CoinDetailTypeFragmentInjector,
        SystemNoticeFragmentInjector,
        VerifyEmailDialogInjector,
        DynamicNoticeFragmentInjector,
        CoinDetailListFragmentInjector,
        MineFragmentListener,
        VerifySendEmailDialogInjector,
        ContactFragmentInjector,
        SurprisedTaskDialogFragmentInjector,
        FindPageFragmentListener,
        CouponFragmentInjector,
        AllRewardFragmentInjector {
}
