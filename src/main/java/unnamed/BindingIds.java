package unnamed;

/**
 * The ids of the mall layouts' binding variables (what the data binding compiler calls BR).
 * _all and all, 0, stand for every variable.
 */
public class BindingIds {
  public static final int _all = 0;
  public static final int all = 0;
  public static final int actions = 1;
  public static final int clickHandler = 2;
  public static final int goods = 3;
  public static final int item = 4;
  public static final int listener = 5;
  public static final int orderInfo = 6;
  public static final int payResult = 7;
  public static final int presenter = 8;
  public static final int product = 9;
  public static final int reward = 10;
  public static final int surprisedViewModel = 11;
  public static final int userAccountViewModel = 12;
  public static final int viewModel = 13;
}
