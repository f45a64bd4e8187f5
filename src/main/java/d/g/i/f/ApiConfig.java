/*
 * Mutable base address, initially the course server's root from ApiUrls.
 */
package d.g.i.f;

import d.g.i.f.e.ApiUrls;

/**
 * The base address of the course services.
 */
public class ApiConfig {
    public static String BASE_URL = ApiUrls.COURSE;
}
