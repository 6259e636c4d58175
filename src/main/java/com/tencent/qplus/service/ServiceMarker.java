/*
 * Annotation with no members; the default CLASS retention keeps it out of runtime reflection.
 */
package com.tencent.qplus.service;

public @interface ServiceMarker {
}
