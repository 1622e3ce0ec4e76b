// Stand-in for MPAndroidChart's Description (not served by Maven Central): only its on/off switch.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
