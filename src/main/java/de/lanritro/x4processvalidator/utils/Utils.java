package de.lanritro.x4processvalidator.utils;

import de.lanritro.x4processvalidator.messages.Messages;

import java.io.File;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.stream.Stream;

public class Utils {
	
	/**
	 * Filter function for streams of objects, e.g. Stream.of("a", 5).<p>
	 * Filters out any objects that are not instances of the passed class.
	 * Uses of the filter in streams have to map the resulting Stream&lt;Object&gt;
	 * i.e. flatMap
	 * @param <T> Datatype of original objects
	 * @param <R> Class of the objects resulting of the filter, 
	 * Stream of this type will be created when filter does not return null
	 * @param clazz Class of the objects resulting of the filter, 
	 * Stream of this type will be created when filter does not return null
	 */
	public static <T, R> Function<T, Stream<R>> castedOrEmptyStream(Class<R> clazz) {
		// Yields a one-element stream for a match and an empty stream otherwise, so flatMap drops
		// non-matching and null elements.
		return t -> {
			if (clazz.isInstance(t)) {
				return Stream.of(clazz.cast(t));
			}
			return Stream.empty();
		};
	}
	
	/**
	 * Filter function for streams of objects, e.g. Stream.of("a", 5).<p>
	 * Filters out any objects that are not instances of the passed class.
	 * Uses of the filter in streams have to use a filter afterwards.
	 * i.e. filter
	 * @param <T> Datatype of original objects
	 * @param <R> Class of the objects resulting of the filter, 
	 * Stream of this type will be created when filter does not return null
	 * @param clazz Class of the objects resulting of the filter, 
	 * Stream of this type will be created when filter does not return null
	 */
	public static <T, R> Function<T, R> castedOrNull(Class<R> clazz) {
		// Non-matching and null inputs map to null, so a nonNull filter has to follow.
		return t -> {
			if (clazz.isInstance(t)) {
				return clazz.cast(t);
			}
			return null;
		};
	}
	
	/**
	 * Only wraps negate so it can be used on method references inside filter calls.
	 */
	public static <T> Predicate<T> not(Predicate<T> predicate) {
		return predicate.negate();
	}
	
	/**
	 * Returns a function that can be used to substitute xstore and x4db paths with real fs paths
	 * @param x4dbPath The x4db path when there is a need to replace x4db references, 
	 * otherwise empty Optional
	 * @param user The user name used to resolve xstore references 
	 * @return The path resolver function
	 */
	public static UnaryOperator<String> getPathResolver(Optional<String> x4dbPath, Optional<String> user) {
		return path -> {
			// An xstore path needs both the x4db path and the user; for example with x4db "/data"
			// and user "bob", "xstore:/a/b.xml" becomes "/data/bob/a/b.xml" on Unix.
			if (path.startsWith("xstore:")) {
				if ( ! (x4dbPath.isPresent() && user.isPresent())) {
					throw new IllegalArgumentException(Messages.getString("Utils_Exception_X4DB_Or_User_Missing")); //$NON-NLS-1$
				}
				// quoteReplacement keeps backslashes of Windows paths and any dollar signs from
				// being read as regex group references.
				String replacement = Matcher.quoteReplacement(x4dbPath.get() + File.separator + user.get() + File.separator);
				return path.replaceFirst("^xstore:/*", replacement).replace("/", File.separator); //$NON-NLS-1$ $NON-NLS-2$
			}
			if (path.startsWith("x4db:")) {
				if (! x4dbPath.isPresent()) {
					throw new IllegalArgumentException(Messages.getString("Utils_Exception_X4DB_Missing")); //$NON-NLS-1$
				}
				String replacement = Matcher.quoteReplacement(x4dbPath.get() + File.separator);
				// Unlike the xstore branch this pattern is not anchored, though startsWith already
				// ensures the prefix is at the start.
				return path.replaceFirst("x4db:/*", replacement).replace("/", File.separator); //$NON-NLS-1$ $NON-NLS-2$
			}
			// Paths with neither prefix are returned unchanged.
			return path;
		};
	}
}
