/*
 * File encoding choices, listed by name through getFileEncodings.
 */
package com.cg.cgsw.administration.panels.support;

public enum EFileEncoding {
  IBM850,
  IBM852,
  UTF8;
}
