/*
 * Declares an empty final class with no fields or methods.
 */
package com.torvavel.note.diary;

public final class DiaryPlaceholder {
}
