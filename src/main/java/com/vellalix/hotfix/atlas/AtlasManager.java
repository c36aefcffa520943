/*
 * Resolves resource ids by reflection on generated R classes. Each typed getter names the nested
 * class, such as R$layout, and all of them share getResource, which searches package prefixes.
 * Plain types are cast to int. Styleable lookups check the value's type first, since a styleable
 * name may hold either an index or an attribute array.
 */
package com.vellalix.hotfix.atlas;

/**
 * Looks a bundle's resources up by name: in the R class of the nearest package, from the given
 * class's package upwards, that has one.
 */
public class AtlasManager {

    /**
     * The cast relies on getResource returning an Integer, which its 0 fallback also is.
     */
    public static int getLayoutResource(Class<?> clazz, String name) {
        return (Integer) getResource(clazz, "layout", name);
    }

    public static int getIdResource(Class<?> clazz, String name) {
        return (Integer) getResource(clazz, "id", name);
    }

    public static int getStringResource(Class<?> clazz, String name) {
        return (Integer) getResource(clazz, "string", name);
    }

    public static int getColorResource(Class<?> clazz, String name) {
        return (Integer) getResource(clazz, "color", name);
    }

    public static int getDrawableResource(Class<?> clazz, String name) {
        return (Integer) getResource(clazz, "drawable", name);
    }

    public static int getDimenResource(Class<?> clazz, String name) {
        return (Integer) getResource(clazz, "dimen", name);
    }

    public static int getStyleResource(Class<?> clazz, String name) {
        return (Integer) getResource(clazz, "style", name);
    }

    /**
     * The index of an attribute in its styleable, e.g. "SearchSpecialOffersTypeView_searchSot_spancount".
     */
    public static int getStyleableResource(Class<?> clazz, String name) {
        Object value = getResource(clazz, "styleable", name);
        return value instanceof Integer ? (Integer) value : 0;
    }

    /**
     * The attributes of a styleable, e.g. "SearchSpecialOffersTypeView"; null when there is none.
     */
    public static int[] getStyleableResources(Class<?> clazz, String name) {
        Object value = getResource(clazz, "styleable", name);
        return value instanceof int[] ? (int[]) value : null;
    }

    /**
     * The value of R.type.name, or 0 when the bundle has no such resource.
     */
    private static Object getResource(Class<?> clazz, String type, String name) {
        String pkg = clazz.getPackage().getName();
        // E.g. for a class in com.vellalix.coupons it tries com.vellalix.coupons.R$layout, then
        // com.vellalix.R$layout, then com.R$layout, and then returns 0.
        while (!pkg.isEmpty()) {
            try {
                return Class.forName(pkg + ".R$" + type).getField(name).get(null);
            } catch (ClassNotFoundException e) {
                // Only a missing R class moves the search up one package, dropping the last
                // segment until nothing is left.
                pkg = pkg.contains(".") ? pkg.substring(0, pkg.lastIndexOf('.')) : "";
            } catch (ReflectiveOperationException e) {
                // A found R class without the field, or a field that cannot be read, ends the
                // search with 0 and does not try higher packages.
                return 0;
            }
        }
        return 0;
    }
}
