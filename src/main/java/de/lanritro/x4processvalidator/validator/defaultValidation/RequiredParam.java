/*
 * Fixed boolean suppliers: REQUIRED always returns true and NOT_REQUIRED always returns false,
 * used as ParameterValidator's required flag.
 */
package de.lanritro.x4processvalidator.validator.defaultValidation;

import java.util.function.BooleanSupplier;

enum RequiredParam implements BooleanSupplier {
	REQUIRED() {
		@Override
		public boolean getAsBoolean() {
			return true;
		}
	},
	NOT_REQUIRED() {
		@Override
		public boolean getAsBoolean() {
			return false;

		}
	};
}
