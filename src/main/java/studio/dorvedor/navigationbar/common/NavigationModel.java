/*
 * Holds one bar style: icon resource ids for the recent, home and back slots (srcItem1..3 as the
 * service uses them), a color id, a selection background id, and a type that decides which action
 * each outer slot performs.
 */
package studio.dorvedor.navigationbar.common;

public class NavigationModel {

    int srcItem1, srcItem2, srcItem3, color, type, colorSelection;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColorSelection() {
        return colorSelection;
    }

    public int getType() {
        return type;
    }

    public int getSrcItem2() {
        return srcItem2;
    }

    public int getSrcItem3() {
        return srcItem3;
    }

    public int getSrcItem1() {
        return srcItem1;
    }

    /**
     * The argument order puts colorSelection before type, unlike the field declaration.
     */
    public NavigationModel(int srcItem1, int srcItem2, int srcItem3, int color, int colorSelection, int type) {
        this.srcItem1 = srcItem1;
        this.srcItem2 = srcItem2;
        this.srcItem3 = srcItem3;
        this.color = color;
        this.type = type;
        this.colorSelection = colorSelection;
    }
}
