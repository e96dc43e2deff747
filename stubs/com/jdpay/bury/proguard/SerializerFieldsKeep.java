// Stand-in for the JDPay SDK's keep markers, which no registry serves: a marker that nothing reads.
package com.jdpay.bury.proguard;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface SerializerFieldsKeep {
}
