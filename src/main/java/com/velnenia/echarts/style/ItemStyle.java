/*
 * Item style holding normal and emphasis states, a breadcrumb, and a child border width and color.
 * The no-argument accessors for the three nested objects create them on first call, so chained
 * edits need no separate construction step. The bean getters return the raw fields, which stay
 * null until set or until the matching fluent accessor is first called.
 */
package com.velnenia.echarts.style;

import com.github.abel533.echarts.style.Breadcrumb;
import com.velnenia.echarts.style.itemstyle.Emphasis;
import com.velnenia.echarts.style.itemstyle.Normal;

import java.io.Serializable;

public class ItemStyle implements Serializable {

	private static final long serialVersionUID = 418674375057055357L;
	/**
	 * These are the local Normal and Emphasis subclasses from the itemstyle package, not the
	 * library's own itemstyle types.
	 */
	private Normal normal;
	private Emphasis emphasis;
	private Breadcrumb breadcrumb;
	private Integer childBorderWidth;
	/**
	 * Typed Object, so any color value is accepted without checking.
	 */
	private Object childBorderColor;

	public Normal normal() {
		// Lazy creation: after the first call, every later call returns the same instance, so
		// edits made through it persist.
		if (this.normal == null) {
			this.normal = new Normal();
		}
		return this.normal;
	}

	public ItemStyle normal(Normal normal) {
		this.normal = normal;
		return this;
	}

	public Emphasis emphasis() {
		if (this.emphasis == null) {
			this.emphasis = new Emphasis();
		}
		return this.emphasis;
	}

	public ItemStyle emphasis(Emphasis emphasis) {
		this.emphasis = emphasis;
		return this;
	}

	public Normal getNormal() {
		return normal;
	}

	public void setNormal(Normal normal) {
		this.normal = normal;
	}

	public Emphasis getEmphasis() {
		return emphasis;
	}

	public void setEmphasis(Emphasis emphasis) {
		this.emphasis = emphasis;
	}

	public ItemStyle breadcrumb(Breadcrumb breadcrumb) {
		this.breadcrumb = breadcrumb;
		return this;
	}

	/**
	 * Same lazy creation as normal and emphasis, but with the library Breadcrumb type.
	 */
	public Breadcrumb breadcrumb() {
		if (this.breadcrumb == null) {
			this.breadcrumb = new Breadcrumb();
		}
		return this.breadcrumb;
	}

	public ItemStyle childBorderWidth(
			Integer childBorderWidth) {
		this.childBorderWidth = childBorderWidth;
		return this;
	}

	/**
	 * Unlike the nested styles, the scalar child border reads return null when unset.
	 */
	public Integer childBorderWidth() {
		return this.childBorderWidth;
	}

	public ItemStyle childBorderColor(Object childBorderColor) {
		this.childBorderColor = childBorderColor;
		return this;
	}

	public Object childBorderColor() {
		return this.childBorderColor;
	}

	public Breadcrumb getBreadcrumb() {
		return breadcrumb;
	}

	public void setBreadcrumb(Breadcrumb breadcrumb) {
		this.breadcrumb = breadcrumb;
	}

	public Integer getChildBorderWidth() {
		return childBorderWidth;
	}

	public void setChildBorderWidth(Integer childBorderWidth) {
		this.childBorderWidth = childBorderWidth;
	}

	public Object getChildBorderColor() {
		return childBorderColor;
	}

	public void setChildBorderColor(Object childBorderColor) {
		this.childBorderColor = childBorderColor;
	}
	
}
