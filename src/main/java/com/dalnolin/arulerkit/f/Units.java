package com.dalnolin.arulerkit.f;

import android.content.Context;

import com.dalnolin.arulerkit.R;
import com.dalnolin.arulerkit.node.Node;

/**
 * Measuring units: lengths are kept in metres and multiplied by getFactor for display.
 */
public class Units {

    /** Without a unit set by the ruler's config, lengths show in centimetres (ARulerConfig's default). */
    public static void loadUnitType() {
        // Fills in the unit only when unset, so a unit already set by a config is kept.
        if (Node.unitType == null) {
            Node.unitType = Node.UnitType.CENTIMETERS;
        }
    }

    public static String getLabel(Context context, Node.UnitType unitType) {
        switch (unitType) {
            case METERS:
                return context.getString(R.string.aruler_unit_m);
            case MILLIMETERS:
                return context.getString(R.string.aruler_unit_mm);
            case INCHES:
                return context.getString(R.string.aruler_unit_in);
            case FOOT:
                return context.getString(R.string.aruler_unit_ft);
            case YARD:
                return context.getString(R.string.aruler_unit_yd);
            // CENTIMETERS, and any unit not listed above.
            default:
                return context.getString(R.string.aruler_unit_cm);
        }
    }

    /** How many of the unit make one metre. */
    public static float getFactor(Node.UnitType unitType) {
        switch (unitType) {
            case METERS:
                return 1.0F;
            case MILLIMETERS:
                return 1000.0F;
            case INCHES:
                // Exact definitions: an inch is 0.0254 m, a foot 0.3048 m, a yard 0.9144 m.
                return 1.0F / 0.0254F;
            case FOOT:
                return 1.0F / 0.3048F;
            case YARD:
                return 1.0F / 0.9144F;
            default:
                return 100.0F;
        }
    }
}
