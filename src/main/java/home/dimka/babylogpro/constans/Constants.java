/*
 * Shared codes used across the app: a data file name, three distinct vitamin states, two fixed
 * limits, three feeding ways and the left/right breast indices.
 */
package home.dimka.babylogpro.constans;

public class Constants {
    public static final String DATAFILE = "datafile.txt";
    public static final int VITAMIN_NOT_EXISTS = 2;
    public static final int VITAMIN_EXISTS_AND_TRUE = 0;
    public static final int VITAMIN_EXISTS_AND_FALSE = 1;

    public static final int MAXFOODDAILY = 1000;
    public static final int MINSLEEP = 600;

    public static final int BOTTLEFEEDING = 0;
    public static final int ADDITIONALFEEDING = 1;
    public static final int BREASTFEEDING = 2;
    public static final int LEFTBREAST = 0;
    public static final int RIGHTBREAST = 1;

}
