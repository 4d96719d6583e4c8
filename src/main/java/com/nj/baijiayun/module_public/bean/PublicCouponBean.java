/*
 * An empty class with no fields or methods.
 */
package com.nj.baijiayun.module_public.bean;

public class PublicCouponBean {
}
