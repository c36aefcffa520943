package com.vellalix.hotfix.atlas;

/**
 * Looks a bundle's resources up by name: in the R class of the nearest package, from the given
 * class's package upwards, that has one.
 */
public class AtlasManager {

    public static int getLayoutResource(Class<?> clazz, String name) {
        return (Integer) getResource(clazz, "layout", name);
    }

    public static int getIdResource(Class<?> clazz, String name) {
        return (Integer) getResource(clazz, "id", name);
    }

    /**
     * The value of R.type.name, or 0 when the bundle has no such resource.
     */
    private static Object getResource(Class<?> clazz, String type, String name) {
        String pkg = clazz.getPackage().getName();
        while (!pkg.isEmpty()) {
            try {
                return Class.forName(pkg + ".R$" + type).getField(name).get(null);
            } catch (ClassNotFoundException e) {
                pkg = pkg.contains(".") ? pkg.substring(0, pkg.lastIndexOf('.')) : "";
            } catch (ReflectiveOperationException e) {
                return 0;
            }
        }
        return 0;
    }
}
