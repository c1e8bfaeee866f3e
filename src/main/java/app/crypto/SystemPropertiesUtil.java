/*
 * Reads an Android system property by reflection on the hidden android.os.SystemProperties class.
 */
package app.crypto;

import java.lang.reflect.Method;

public abstract class SystemPropertiesUtil {

    /**
     * Returns defaultValue if the class or method is missing or the call throws. The Class object
     * is passed as receiver, which a static method ignores.
     */
    public static String getSystemProperty(String key,String defaultValue){
        String result = defaultValue;
        try {
            Class<?> propertiesClass = Class.forName("android.os.SystemProperties");
            Method method = propertiesClass.getMethod("get",String.class,String.class);
            result = (String)method.invoke(propertiesClass,key,defaultValue);
        }catch (Exception e){

        }
        return result;
    }
}
