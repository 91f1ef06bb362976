package unnamed;

/**
 * The app's object graph at application scope (DaggerSportAppComponent.AppComponentImpl).
 */
public abstract class SportApplicationComponent {
    public abstract ActivityRetainedBuilder activityRetainedComponentBuilder();

    public abstract ServiceBuilder serviceComponentBuilder();
}
