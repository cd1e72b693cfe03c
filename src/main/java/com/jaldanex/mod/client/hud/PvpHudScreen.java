/*
 * Provides an on-screen editor for the PvP HUD layout. It draws every widget known to
 * PvpHudManager over a full-screen fill, optionally with a grid, then outlines the selected widget
 * and draws a header of toggle buttons and a help line. A press is tested against the header hit
 * areas first and only then against the widgets. Any press on a widget selects the topmost one
 * under the cursor, and button 0 also starts either a move or a corner resize. Moves, resizes and
 * scrolls edit the selected WidgetConfig in place, and persistence goes through the manager's
 * clampAndSave or save; the fields here hold only the bookkeeping for the current gesture.
 */
package com.jaldanex.mod.client.hud;

import java.text.DecimalFormat;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public final class PvpHudScreen extends class_437 {
    /**
     * Screen handed back to field_22787.method_1507 when this editor closes in method_25419.
     */
    private final class_437 parent;
    private final PvpHudManager manager;
    /**
     * Set only by a button-0 press on a widget, as opposites, and cleared together on a button-0
     * release; they choose the move or resize branch in method_25403.
     */
    private boolean dragging;
    private boolean resizing;
    /**
     * Cursor position relative to the widget's top-left at press time. Subtracting it during a
     * move keeps the same grab point: a press at (130,60) on bounds at (100,50) gives (30,10), and
     * a drag to (200,90) places the widget at (170,80).
     */
    private float dragOffsetX;
    private float dragOffsetY;
    /**
     * Press-time cursor position; resize measures its stretch from here rather than from the
     * previous event, so each event computes the scale afresh instead of compounding small steps.
     */
    private float dragStartMouseX;
    private float dragStartMouseY;
    private float dragStartX;
    private float dragStartY;
    /**
     * Scale at press time, multiplied by the stretch factor on every resize event.
     */
    private float dragStartScale;
    /**
     * Replaced by the measured bounds on each button-0 press; a zero width or height makes that
     * axis factor fall back to 1.0 in method_25403.
     */
    private PvpHudWidgets.HudBounds dragStartBounds = new PvpHudWidgets.HudBounds(0.0F, 0.0F, 0.0F, 0.0F);

    public PvpHudScreen(class_437 parent, PvpHudManager manager) {
        super(class_2561.method_43470("PvP HUD"));
        this.parent = parent;
        this.manager = manager;
    }

    /**
     * Switches back to parent first, then has the manager write the layout; the key handler also
     * routes here when input.method_74231() is true.
     */
    public void method_25419() {
        this.field_22787.method_1507(this.parent);
        this.manager.save();
    }

    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        // Painting order is draw order: backdrop, optional grid, widgets, selection overlay, then
        // header and help, so the controls stay on top of any widget lying under them.
        super.method_25394(graphics, mouseX, mouseY, delta);
        class_310 client = this.field_22787;
        if (client == null) {
            return;
        }

        this.drawBackdrop(graphics);
        if (this.manager.config().showGrid) {
            this.drawGrid(graphics, client);
        }

        this.renderWidgets(graphics, client);
        this.renderOverlay(graphics, client, mouseX, mouseY);
        this.renderHeader(graphics, client, mouseX, mouseY);
        this.renderHelp(graphics, client);
    }

    public boolean method_25402(class_11909 event, boolean doubleClick) {
        double mouseX = event.comp_4798();
        double mouseY = event.comp_4799();
        int button = event.method_74245();

        // Header buttons win over widgets, so a widget lying beneath a button cannot be grabbed
        // through it.
        if (this.handleButtons(mouseX, mouseY, button)) {
            return true;
        } else {
            class_310 client = this.field_22787;
            if (client == null) {
                return false;
            } else {
                PvpHudWidgets.HudWidgetDefinition clickedWidget = this.findWidgetAt(client, mouseX, mouseY);
                if (clickedWidget != null) {
                    this.manager.setSelectedWidget(clickedWidget.id());
                    // Measured with the same inputs the render path passes to measure, so the grab
                    // offset and resize base match the drawn box.
                    PvpHudWidgets.HudBounds bounds = clickedWidget.measure(client, this.manager.activeProfile(), this.manager.widgetState(clickedWidget.id()), this.manager.snapshot());
                    float localX = (float)mouseX - bounds.x();
                    float localY = (float)mouseY - bounds.y();
                    // Other buttons only select the widget; they leave both drag flags as they
                    // were.
                    if (button == 0) {
                        this.resizing = this.isResizeHandle(bounds, mouseX, mouseY);
                        this.dragging = !this.resizing;
                        this.dragStartMouseX = (float)mouseX;
                        this.dragStartMouseY = (float)mouseY;
                        this.dragStartX = this.manager.widgetState(clickedWidget.id()).x;
                        this.dragStartY = this.manager.widgetState(clickedWidget.id()).y;
                        this.dragStartScale = this.manager.widgetState(clickedWidget.id()).scale;
                        this.dragStartBounds = bounds;
                        this.dragOffsetX = localX;
                        this.dragOffsetY = localY;
                    }

                    return true;
                } else {
                    // A press on empty space clears the selection and reports the event as
                    // unhandled.
                    this.manager.setSelectedWidget(null);
                    return false;
                }
            }
        }
    }

    public boolean method_25403(class_11909 event, double dragX, double dragY) {
        double mouseX = event.comp_4798();
        double mouseY = event.comp_4799();
        int button = event.method_74245();

        // Only button 0 moves or resizes, matching the press handler, which arms the flags only
        // for button 0.
        if (button != 0) {
            return false;
        } else {
            class_310 client = this.field_22787;
            if (client == null) {
                return false;
            } else {
                PvpHudWidgets.HudWidgetDefinition widget = this.manager.selectedWidget();
                PvpHudConfig.WidgetConfig state = this.manager.selectedWidgetState();
                // Anchored widgets, shown as LOCKED, ignore drags; the selection comes from the
                // preceding press, so it is the widget that press hit.
                if (widget != null && state != null && !state.anchored) {
                    if (this.dragging) {
                        float newX = (float)mouseX - this.dragOffsetX;
                        float newY = (float)mouseY - this.dragOffsetY;
                        this.manager.updateWidgetPositionFromDrag(widget.id(), newX, newY, state.scale);
                        // The manager snaps the move to the grid when Snap is on. The size is
                        // re-measured after the move so clamping uses the current scale. State is
                        // clamped on every drag event but only saved on release.
                        this.clampToScreen(state, widget.measure(client, this.manager.activeProfile(), state, this.manager.snapshot()));
                        return true;
                    } else if (this.resizing) {
                        // Scale grows with the larger of the horizontal and vertical stretch since the drag began
                        float deltaWidth = (float)mouseX - this.dragStartMouseX;
                        float deltaHeight = (float)mouseY - this.dragStartMouseY;
                        // Example: start bounds 100 by 20 at scale 1.0, cursor moved +50,+5 gives
                        // widthScale 1.5 and heightScale 1.25, so the new scale is 1.5 before
                        // clamping.
                        float widthScale = this.dragStartBounds.width() == 0.0F ? 1.0F : (this.dragStartBounds.width() + deltaWidth) / this.dragStartBounds.width();
                        float heightScale = this.dragStartBounds.height() == 0.0F ? 1.0F : (this.dragStartBounds.height() + deltaHeight) / this.dragStartBounds.height();
                        // Clamped to 0.1..3.0; a position clamp follows because the larger box may
                        // now reach past the screen edge.
                        state.scale = this.clampScale(Math.max(widthScale, heightScale) * this.dragStartScale);
                        this.clampToScreen(state, widget.measure(client, this.manager.activeProfile(), state, this.manager.snapshot()));
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        }
    }

    public boolean method_25406(class_11909 event) {
        // A release with no move or resize in progress is left unhandled; otherwise both flags
        // clear and the manager clamps and saves the selected widget.
        if (event.method_74245() == 0 && (this.dragging || this.resizing)) {
            this.dragging = false;
            this.resizing = false;
            PvpHudWidgets.HudWidgetDefinition widget = this.manager.selectedWidget();
            if (widget != null) {
                this.manager.clampAndSave(widget.id());
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Scales the selected, unanchored widget and saves after each event: verticalAmount 1.0 turns
     * 1.00 into 1.05, and -1.0 at 0.12 gives 0.07, which clamps to 0.1. Horizontal-only scrolling
     * is not handled.
     */
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        PvpHudConfig.WidgetConfig state = this.manager.selectedWidgetState();
        PvpHudWidgets.HudWidgetDefinition widget = this.manager.selectedWidget();
        if (state != null && widget != null && !state.anchored) {
            if (verticalAmount != 0.0) {
                state.scale = this.clampScale(state.scale + (float)verticalAmount * 0.05F);
                this.manager.clampAndSave(widget.id());
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public boolean method_25404(class_11908 input) {
        // input.method_74231() true closes through method_25419 so the layout is saved; every
        // other key goes to the superclass.
        if (input.method_74231()) {
            this.method_25419();
            return true;
        } else {
            return super.method_25404(input);
        }
    }

    private void drawBackdrop(class_332 graphics) {
        // Covers the whole field_22789 by field_22790 area before any other layer is drawn.
        graphics.method_25294(0, 0, this.field_22789, this.field_22790, -1442248174);
    }

    private void drawGrid(class_332 graphics, class_310 client) {
        // Grid spacing never goes below 4 px: a configured gridSize of 2 still draws lines every 4
        // px.
        int step = Math.max(4, this.manager.config().gridSize);
        int color = 858731863;
        // One-pixel lines at 0, step, 2×step and so on across the full width, then the same down
        // the height.
        for(int x = 0; x < this.field_22789; x += step) {
            graphics.method_25294(x, 0, x + 1, this.field_22790, color);
        }

        for(int y = 0; y < this.field_22790; y += step) {
            graphics.method_25294(0, y, this.field_22789, y + 1, color);
        }

        // Center guide lines
        graphics.method_25294(this.field_22789 / 2, 0, this.field_22789 / 2 + 1, this.field_22790, 1144163071);
        graphics.method_25294(0, this.field_22790 / 2, this.field_22789, this.field_22790 / 2 + 1, 1144163071);
    }

    private void renderWidgets(class_332 graphics, class_310 client) {
        PvpHudConfig.ProfileConfig profile = this.manager.activeProfile();

        // Every widget is drawn, disabled ones included, so they can still be selected and
        // re-enabled; getOrCreateWidget guarantees a state for each id.
        for(PvpHudWidgets.HudWidgetDefinition widget : this.manager.widgets()) {
            PvpHudConfig.WidgetConfig state = profile.getOrCreateWidget(widget.id());
            widget.render(graphics, client, profile, state, this.manager.snapshot(), true);
            // A disabled widget gets an extra fill over its measured bounds, drawn after the
            // widget so it covers it.
            if (!state.enabled) {
                // Dim disabled widgets
                PvpHudWidgets.HudBounds bounds = widget.measure(client, profile, state, this.manager.snapshot());
                graphics.method_25294((int)bounds.x(), (int)bounds.y(), (int)(bounds.x() + bounds.width()), (int)(bounds.y() + bounds.height()), 1711276032);
            }
        }

    }

    private void renderOverlay(class_332 graphics, class_310 client, int mouseX, int mouseY) {
        PvpHudWidgets.HudWidgetDefinition widget = this.manager.selectedWidget();
        if (widget == null) {
            return;
        }

        PvpHudConfig.WidgetConfig state = this.manager.selectedWidgetState();
        if (state == null) {
            return;
        }

        PvpHudWidgets.HudBounds bounds = widget.measure(client, this.manager.activeProfile(), state, this.manager.snapshot());
        // The outline color depends on the anchored flag, so locked and unlocked selections look
        // different.
        hudOutline(graphics, (int)bounds.x(), (int)bounds.y(), (int)(bounds.x() + bounds.width()), (int)(bounds.y() + bounds.height()), state.anchored ? -38015 : -8626945);
        // Draws a 6 px square in the bottom-right corner to mark where a resize starts; the press
        // test in isResizeHandle accepts a 10 px corner.
        graphics.method_25294((int)bounds.x() + (int)bounds.width() - 6, (int)bounds.y() + (int)bounds.height() - 6, (int)bounds.x() + (int)bounds.width(), (int)bounds.y() + (int)bounds.height(), -855638017);
        this.drawAlignmentLines(graphics, client, widget, bounds);
        this.drawInfoPanel(graphics, client, state, bounds, widget);
    }

    /**
     * Draws a guide for any other widget whose left or top edge lies within 4 px of the selected
     * one's.
     */
    private void drawAlignmentLines(class_332 graphics, class_310 client, PvpHudWidgets.HudWidgetDefinition selected, PvpHudWidgets.HudBounds selectedBounds) {
        for(PvpHudWidgets.HudWidgetDefinition widget : this.manager.widgets()) {
            if (!widget.id().equals(selected.id())) {
                PvpHudConfig.WidgetConfig state = this.manager.activeProfile().getOrCreateWidget(widget.id());
                PvpHudWidgets.HudBounds other = widget.measure(client, this.manager.activeProfile(), state, this.manager.snapshot());
                // Example: selected x 100 and other x 103 differ by 3, so a full-height line is
                // drawn at the other widget's x, 103.
                if (Math.abs(other.x() - selectedBounds.x()) <= 4.0F) {
                    graphics.method_25294((int)other.x(), 0, (int)other.x() + 1, this.field_22790, 1720254463);
                }

                if (Math.abs(other.y() - selectedBounds.y()) <= 4.0F) {
                    graphics.method_25294(0, (int)other.y(), this.field_22789, (int)other.y() + 1, 1720254463);
                }
            }
        }

    }

    /**
     * Panel is 220 by 80, 12 px from the left, its bottom 12 px above the screen bottom.
     */
    private void drawInfoPanel(class_332 graphics, class_310 client, PvpHudConfig.WidgetConfig state, PvpHudWidgets.HudBounds bounds, PvpHudWidgets.HudWidgetDefinition widget) {
        int panelX = 12;
        int panelY = this.field_22790 - 92;
        graphics.method_25294(panelX, panelY, panelX + 220, panelY + 80, -535291356);
        hudOutline(graphics, panelX, panelY, panelX + 220, panelY + 80, -11705089);
        graphics.method_25294(panelX, panelY, panelX + 220, panelY + 2, -11705089);
        graphics.method_25303(client.field_1772, widget.name(), panelX + 10, panelY + 8, -527105);
        // Position is rounded to whole pixels for display only; state keeps the float values.
        graphics.method_25303(client.field_1772, "Position: X " + Math.round(state.x) + " / Y " + Math.round(state.y), panelX + 10, panelY + 22, -2498305);
        // The pattern prints two decimals and a literal x suffix, so a scale of 1.5 shows as
        // 1.50x.
        graphics.method_25303(client.field_1772, "Scale: " + new DecimalFormat("0.00x").format(state.scale), panelX + 10, panelY + 34, -2498305);
        graphics.method_25303(client.field_1772, state.anchored ? "Locked: LOCKED" : "Locked: UNLOCKED", panelX + 10, panelY + 46, state.anchored ? -38015 : -8519758);
        graphics.method_25303(client.field_1772, state.enabled ? "Enabled" : "Disabled", panelX + 10, panelY + 58, state.enabled ? -8519758 : -38015);
    }

    private void renderHeader(class_332 graphics, class_310 client, int mouseX, int mouseY) {
        // Header box spans x 12 to 436 and y 12 to 56; the button rows below it sit at y 64, 86
        // and 108.
        graphics.method_25294(12, 12, 436, 56, -535554526);
        hudOutline(graphics, 12, 12, 436, 56, -11705089);
        graphics.method_25303(client.field_1772, "PvP HUD Editor", 22, 20, -527105);
        graphics.method_25303(client.field_1772, "Left click: select/drag   Corner: resize   Wheel: scale   $: lock/unlock selected", 22, 34, -4734752);
        graphics.method_25303(client.field_1772, "Profile: " + this.manager.config().activeProfile + "   Preset: " + this.manager.activeProfile().preset, 250, 20, -2498305);
        this.renderButton(graphics, client, 12, 64, 62, 18, "HUD", this.manager.config().hudVisible);
        this.renderButton(graphics, client, 78, 64, 74, 18, "Profile <", false);
        this.renderButton(graphics, client, 156, 64, 74, 18, "Profile >", false);
        this.renderButton(graphics, client, 234, 64, 74, 18, "Preset <", false);
        this.renderButton(graphics, client, 312, 64, 74, 18, "Preset >", false);
        this.renderButton(graphics, client, 390, 64, 44, 18, "Grid", this.manager.config().showGrid);
        // Enable and Lock show the selected widget's flags and render inactive when nothing is
        // selected.
        this.renderButton(graphics, client, 12, 86, 62, 18, "Enable", this.manager.selectedWidgetState() != null && this.manager.selectedWidgetState().enabled);
        this.renderButton(graphics, client, 78, 86, 62, 18, "Lock", this.manager.selectedWidgetState() != null && this.manager.selectedWidgetState().anchored);
        this.renderButton(graphics, client, 144, 86, 74, 18, "Reset HUD", false);
        this.renderButton(graphics, client, 222, 86, 74, 18, "Reset All", false);
        this.renderButton(graphics, client, 300, 86, 74, 18, "Snap", this.manager.config().snapToGrid);
        this.renderButton(graphics, client, 12, 108, 86, 18, "Anchor All", false);
        this.renderButton(graphics, client, 102, 108, 94, 18, "Unanchor All", false);
    }

    private void renderButton(class_332 graphics, class_310 client, int x, int y, int width, int height, String label, boolean active) {
        // The active flag only picks fill, outline and label colors; the button's size and place
        // come from the caller.
        graphics.method_25294(x, y, x + width, y + height, active ? -13879973 : -15394522);
        hudOutline(graphics, x, y, x + width, y + height, active ? -9663233 : -12958355);
        graphics.method_25303(client.field_1772, label, x + 6, y + 5, active ? -527105 : -2498305);
    }

    private void renderHelp(class_332 graphics, class_310 client) {
        // Help text sits 20 px above the bottom edge.
        int y = this.field_22790 - 20;
        graphics.method_25303(client.field_1772, "H hide/show  O editor  $ lock  ESC close", 12, y, -4734752);
    }

    // Hit areas mirror the button layout drawn in renderHeader
    private boolean handleButtons(double mouseX, double mouseY, int button) {
        // Only button 0 can trigger a header action.
        if (button != 0) {
            return false;
        } else {
            // Offsets from x=12 reproduce the drawn x positions. 12+66=78, 12+144=156, 12+222=234,
            // 12+300=312 and 12+378=390; in the second row 12+132=144, 12+210=222 and 12+288=300.
            // Rows y+22 and y+44 give 86 and 108. Any layout change in renderHeader must be
            // repeated here.
            int x = 12;
            int y = 64;
            // The first matching rectangle wins, but neighbouring buttons are 4 px apart (12 to
            // 74, then 78), so even with inclusive edges no point matches two of them.
            if (this.hit(mouseX, mouseY, x, y, 62, 18)) {
                this.manager.toggleHudVisible();
                return true;
            } else if (this.hit(mouseX, mouseY, x + 66, y, 74, 18)) {
                this.manager.cycleProfile(-1);
                return true;
            } else if (this.hit(mouseX, mouseY, x + 144, y, 74, 18)) {
                this.manager.cycleProfile(1);
                return true;
            } else if (this.hit(mouseX, mouseY, x + 222, y, 74, 18)) {
                this.manager.cyclePreset(-1);
                return true;
            } else if (this.hit(mouseX, mouseY, x + 300, y, 74, 18)) {
                this.manager.cyclePreset(1);
                return true;
            } else if (this.hit(mouseX, mouseY, x + 378, y, 44, 18)) {
                this.manager.toggleGrid();
                return true;
            } else if (this.hit(mouseX, mouseY, x, y + 22, 62, 18)) {
                this.manager.toggleSelectedEnabled();
                return true;
            } else if (this.hit(mouseX, mouseY, x + 66, y + 22, 62, 18)) {
                this.manager.toggleSelectedAnchor();
                return true;
            } else if (this.hit(mouseX, mouseY, x + 132, y + 22, 74, 18)) {
                this.manager.resetSelected();
                return true;
            } else if (this.hit(mouseX, mouseY, x + 210, y + 22, 74, 18)) {
                this.manager.resetAll();
                return true;
            } else if (this.hit(mouseX, mouseY, x + 288, y + 22, 74, 18)) {
                this.manager.toggleSnapToGrid();
                return true;
            } else if (this.hit(mouseX, mouseY, x, y + 44, 86, 18)) {
                this.manager.anchorAll();
                return true;
            } else if (this.hit(mouseX, mouseY, x + 90, y + 44, 94, 18)) {
                this.manager.unanchorAll();
                return true;
            } else {
                return false;
            }
        }
    }

    private boolean hit(double mouseX, double mouseY, int x, int y, int width, int height) {
        // Both edges are inclusive, so a button 62 wide at x 12 accepts presses from 12 to 74.
        return mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
    }

    // Returns the last (topmost) widget under the cursor
    private PvpHudWidgets.HudWidgetDefinition findWidgetAt(class_310 client, double mouseX, double mouseY) {
        // Later entries in manager.widgets() are also painted later by renderWidgets, which is why
        // the last match is the one drawn on top.
        PvpHudWidgets.HudWidgetDefinition best = null;

        for(PvpHudWidgets.HudWidgetDefinition widget : this.manager.widgets()) {
            PvpHudConfig.WidgetConfig state = this.manager.activeProfile().getOrCreateWidget(widget.id());
            PvpHudWidgets.HudBounds bounds = widget.measure(client, this.manager.activeProfile(), state, this.manager.snapshot());
            if (bounds.contains(mouseX, mouseY)) {
                best = widget;
            }
        }

        return best;
    }

    // Bottom-right 10px corner of the widget acts as the resize handle
    private boolean isResizeHandle(PvpHudWidgets.HudBounds bounds, double mouseX, double mouseY) {
        // Only lower limits are tested because the caller has already found the point inside
        // bounds, so passing both tests places it in the corner.
        return mouseX >= bounds.x() + bounds.width() - 10.0F && mouseY >= bounds.y() + bounds.height() - 10.0F;
    }

    /**
     * Keeps the widget's top-left inside the screen with at least 12 px left before the right and
     * bottom edges: width 100 on a 320-wide screen allows x from 0 to 308. For boxes narrower than
     * 12 px the minimum rises to 12 minus the width; the max with minX keeps maxX from dropping
     * below minX on tiny screens.
     */
    private void clampToScreen(PvpHudConfig.WidgetConfig state, PvpHudWidgets.HudBounds bounds) {
        float minX = Math.max(-bounds.width() + 12.0F, 0.0F);
        float minY = Math.max(-bounds.height() + 12.0F, 0.0F);
        float maxX = Math.max(this.field_22789 - 12.0F, minX);
        float maxY = Math.max(this.field_22790 - 12.0F, minY);
        state.x = Math.max(minX, Math.min(maxX, state.x));
        state.y = Math.max(minY, Math.min(maxY, state.y));
    }

    private float clampScale(float scale) {
        // Shared by resize and scroll so both keep scale between 0.1 and 3.0.
        return Math.max(0.1F, Math.min(3.0F, scale));
    }

    /**
     * Draws four one-pixel strips inside the rectangle, treating x2 and y2 as exclusive edges, so
     * the border never spills outside the filled area.
     */
    private static void hudOutline(class_332 graphics, int x1, int y1, int x2, int y2, int color) {
        graphics.method_25294(x1, y1, x2, y1 + 1, color);
        graphics.method_25294(x1, y2 - 1, x2, y2, color);
        graphics.method_25294(x1, y1, x1 + 1, y2, color);
        graphics.method_25294(x2 - 1, y1, x2, y2, color);
    }
}
