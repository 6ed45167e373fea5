/*
 * Stand-in for the mapper of the data-binding adapters library
 * (androidx.databinding:databinding-adapters), which no registry here serves; that library has no
 * layouts of its own.
 */
package androidx.databinding.library.baseAdapters;

import androidx.databinding.DataBinderMapper;

public class DataBinderMapperImpl extends DataBinderMapper {
}
