/*
 * Declares two static native methods that each take a Class, marked with annotations that hide
 * their frames from stack traces.
 */
package briletec.hidden;

import java.lang.invoke.LambdaForm$Hidden;

import jdk.internal.vm.annotation.Hidden;

public class Hidden0 {
    @LambdaForm$Hidden
    @Hidden
    public static native void special_clinit_0_110(Class cls);

    @LambdaForm$Hidden
    @Hidden
    public static native void special_clinit_1_200(Class cls);
}
