/*
 * Component identifiers that route request actions; all three fields hold the same value.
 */
package wa.android.constants;

public class Constants {

    public static class ComponentIds {

        public static final String DSMNODE = "WA00054";
        public final static String  ORDERNODE = "WA00054";
        public final static String  TASKNODE = "WA00054";

    }

}
