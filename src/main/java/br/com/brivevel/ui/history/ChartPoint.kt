package br.com.brivevel.ui.history

/**
 * One point of TemperatureChart; y is the temperature, and points are spaced evenly along x.
 */
data class ChartPoint(val y: Float)
