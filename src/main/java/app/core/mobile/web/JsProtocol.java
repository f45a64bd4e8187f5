/*
 * A runtime-retained type annotation, so the name can be read by reflection from the annotated
 * class.
 */
package app.core.mobile.web;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The protocol name a web page calls a native action by.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface JsProtocol {
    String name();
}
