/*
 * An empty final class in the util package that declares no fields or methods.
 */
package com.rallano.paradise.util;

public final class Utility$$ExternalSyntheticApiModelOutline0 {
}
