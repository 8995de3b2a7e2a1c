// Stand-in for the outside library com.borland.jbcl (not served by any registry): written from its
// callers in this project.
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays the visible components out from top to bottom at their preferred heights, each as wide as
 * the container allows. hgap is kept free left and right, vgap above, between and below them.
 */
public class VerticalFlowLayout implements LayoutManager {

    private int hgap = 5;
    private int vgap = 5;

    public void setHgap(int hgap) {
        this.hgap = hgap;
    }

    public void setVgap(int vgap) {
        this.vgap = vgap;
    }

    @Override
    public void addLayoutComponent(String name, Component component) {
    }

    @Override
    public void removeLayoutComponent(Component component) {
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        return layoutSize(parent, true);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return layoutSize(parent, false);
    }

    @Override
    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            Insets insets = parent.getInsets();
            int width = parent.getWidth() - insets.left - insets.right - 2 * hgap;
            int y = insets.top + vgap;
            for (Component component : parent.getComponents()) {
                if (component.isVisible()) {
                    int height = component.getPreferredSize().height;
                    component.setBounds(insets.left + hgap, y, Math.max(width, 0), height);
                    y += height + vgap;
                }
            }
        }
    }

    private Dimension layoutSize(Container parent, boolean preferred) {
        synchronized (parent.getTreeLock()) {
            int width = 0;
            int height = vgap;
            for (Component component : parent.getComponents()) {
                if (component.isVisible()) {
                    Dimension size = preferred ? component.getPreferredSize() : component.getMinimumSize();
                    width = Math.max(width, size.width);
                    height += size.height + vgap;
                }
            }
            Insets insets = parent.getInsets();
            return new Dimension(width + 2 * hgap + insets.left + insets.right,
                    height + insets.top + insets.bottom);
        }
    }
}
