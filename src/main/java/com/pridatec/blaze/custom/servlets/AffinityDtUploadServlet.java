/*
 * An empty class in the servlets package, with no fields or methods.
 */
package com.pridatec.blaze.custom.servlets;

public class AffinityDtUploadServlet {
}
