/*
 * Holds the preference keys and the catalogue of bar styles. The service also receives these keys
 * as EXTRA_MSG values naming the one setting that changed. getNavigationList rebuilds a list of
 * eighteen NavigationModel entries on each call: nine icon sets, each in two button orders. The
 * service indexes that list with the stored NAVIGATION_TYPE, so the list order is what that stored
 * number means.
 */
package studio.dorvedor.navigationbar.common;

import java.util.ArrayList;

import studio.dorvedor.navigationbar.R;

public class NavigationBarConstant {

    /**
     * Intent extra key whose string value is one of the keys below;
     * NavigationBarService.onStartCommand rereads only the setting it names.
     */
    public static final String EXTRA_MSG = "EXTRA_MSG";
    public static final String STATE_OF_NAVIGATION = "STATE_OF_NAVIGATION";
    public static final String TIMER_RADIUS = "TIMER_RADIUS";
    public static final String VIBRATE_TOUCH = "VIBRATE_TOUCH";
    public static final String NAVIGATION_COLOR = "NAVIGATION_COLOR";
    public static final String NAVIGATION_TYPE = "NAVIGATION_TYPE";
    public static final String NAVIGATION_ALPHA = "NAVIGATION_ALPHA";
    public static final String INIT_DB = "INIT_DB";

    /**
     * Raw list that each getNavigationList call replaces; the service assigns it to an
     * ArrayList<NavigationModel> without a check.
     */
    private ArrayList listNavigation;

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static NavigationBarConstant ourInstance = new NavigationBarConstant();

    public static NavigationBarConstant getInstance() {
        return ourInstance;
    }



    /**
     * Each call builds new model objects, so a caller holding an earlier list keeps its own
     * objects; the stored NAVIGATION_TYPE is an index into the order built below.
     */
    public ArrayList getNavigationList() {
        setNavigaionList();
        return listNavigation;
    }

    /**
     * Private and called only from getNavigationList, so the field is set before it is returned.
     */
    private void setNavigaionList() {

        // Type 1 models pass the recent, home and back icons as srcItem1..3; type 2 models swap
        // the outer two. Every entry uses the same color and selection background resources.
        NavigationModel navigationModelStar1 = new NavigationModel(R.drawable.ic_star_recent, R.drawable.ic_star_home, R.drawable.ic_star_back, R.color.colorTransperentDark,R.drawable.selection_buttonn, 1);
        NavigationModel navigationModelStar2 = new NavigationModel(R.drawable.ic_star_back, R.drawable.ic_star_home, R.drawable.ic_star_recent, R.color.colorTransperentDark,R.drawable.selection_buttonn, 2);

        NavigationModel navigationModelDiamondDust1 = new NavigationModel(R.drawable.ic_cdote_recent, R.drawable.ic_cdote_home, R.drawable.ic_cdote_back, R.color.colorTransperentDark,R.drawable.selection_buttonn, 1);
        NavigationModel navigationModelDiamondDust2 = new NavigationModel(R.drawable.ic_cdote_back, R.drawable.ic_cdote_home, R.drawable.ic_cdote_recent, R.color.colorTransperentDark,R.drawable.selection_buttonn, 2);

        NavigationModel navigationModelSquare1 = new NavigationModel(R.drawable.ic_square_recent, R.drawable.ic_square_home, R.drawable.ic_square_back, R.color.colorTransperentDark,R.drawable.selection_buttonn, 1);
        NavigationModel navigationModelSquare2 = new NavigationModel(R.drawable.ic_square_back, R.drawable.ic_square_home, R.drawable.ic_square_recent, R.color.colorTransperentDark,R.drawable.selection_buttonn, 2);

        NavigationModel navigationModelBorderSquare1 = new NavigationModel(R.drawable.ic_ic_boder_recent, R.drawable.ic_ic_boder_home, R.drawable.ic_ic_boder_back, R.color.colorTransperentDark,R.drawable.selection_buttonn, 1);
        NavigationModel navigationModelBorderSquare2 = new NavigationModel(R.drawable.ic_ic_boder_back, R.drawable.ic_ic_boder_home, R.drawable.ic_ic_boder_recent, R.color.colorTransperentDark,R.drawable.selection_buttonn, 2);

        NavigationModel navigationModelShape1 = new NavigationModel(R.drawable.ic_shape_recent, R.drawable.ic_shape_home, R.drawable.ic_shape_back, R.color.colorTransperentDark,R.drawable.selection_buttonn, 1);
        NavigationModel navigationModelShape2 = new NavigationModel(R.drawable.ic_shape_back, R.drawable.ic_shape_home, R.drawable.ic_shape_recent, R.color.colorTransperentDark,R.drawable.selection_buttonn, 2);

        NavigationModel navigationModelW101 = new NavigationModel(R.drawable.ic_w10_recent, R.drawable.ic_w10_home, R.drawable.ic_w10_back, R.color.colorTransperentDark,R.drawable.selection_buttonn, 1);
        NavigationModel navigationModelW102 = new NavigationModel(R.drawable.ic_w10_back, R.drawable.ic_w10_home, R.drawable.ic_w10_recent, R.color.colorTransperentDark,R.drawable.selection_buttonn, 2);

        NavigationModel navigationModelCircule1 = new NavigationModel(R.drawable.ic_circle_recent, R.drawable.ic_circle_home, R.drawable.ic_circle_back, R.color.colorTransperentDark,R.drawable.selection_buttonn, 1);
        NavigationModel navigationModelCircule2 = new NavigationModel(R.drawable.ic_circle_back, R.drawable.ic_circle_home, R.drawable.ic_circle_recent, R.color.colorTransperentDark,R.drawable.selection_buttonn, 2);

        NavigationModel navigationModeCurve1 = new NavigationModel(R.drawable.ic_curve_recent, R.drawable.ic_curve_home, R.drawable.ic_curve_back, R.color.colorTransperentDark,R.drawable.selection_buttonn, 1);
        NavigationModel navigationModelCurve2 = new NavigationModel(R.drawable.ic_curve_back, R.drawable.ic_curve_home, R.drawable.ic_curve_recent, R.color.colorTransperentDark,R.drawable.selection_buttonn, 2);

        // The S8 pair is declared type-2 first but added type-1 first, so index 0 holds a type 1
        // model like the first slot of every other pair.
        NavigationModel navigationModelS82 = new NavigationModel(R.drawable.ic_s8_back, R.drawable.ic_s8_home, R.drawable.ic_s8_recent, R.color.colorTransperentDark,R.drawable.selection_buttonn, 2);
        NavigationModel navigationModelS81 = new NavigationModel(R.drawable.ic_s8_recent, R.drawable.ic_s8_home, R.drawable.ic_s8_back, R.color.colorTransperentDark,R.drawable.selection_buttonn, 1);

        // Resulting index order: 0 S8 type 1, 1 S8 type 2, 2 Star type 1, 3 Star type 2, and so
        // on, two per style, up to 17 Curve type 2. A stored type of 3 therefore selects the Star
        // model that has the back icon in srcItem1.
        listNavigation = new ArrayList();
        listNavigation.add(navigationModelS81);
        listNavigation.add(navigationModelS82);
        listNavigation.add(navigationModelStar1);
        listNavigation.add(navigationModelStar2);
        listNavigation.add(navigationModelDiamondDust1);
        listNavigation.add(navigationModelDiamondDust2);
        listNavigation.add(navigationModelSquare1);
        listNavigation.add(navigationModelSquare2);
        listNavigation.add(navigationModelBorderSquare1);
        listNavigation.add(navigationModelBorderSquare2);
        listNavigation.add(navigationModelShape1);
        listNavigation.add(navigationModelShape2);
        listNavigation.add(navigationModelW101);
        listNavigation.add(navigationModelW102);
        listNavigation.add(navigationModelCircule1);
        listNavigation.add(navigationModelCircule2);
        listNavigation.add(navigationModeCurve1);
        listNavigation.add(navigationModelCurve2);
    }
}
