/*
 * Builds a FlightSegment from one proposal and its gate: gate fields are copied into a new Gate,
 * two baggage-style strings are stored and parsed, and the tariff rule data is converted through a
 * Gson JSON tree into nested ApiTariffInfo lists. Only the first leg of the first route is read,
 * and its four rule groups each write their own set of segment fields. Parse problems in the
 * baggage strings or the tariff data are absorbed, so callers get a partly filled segment rather
 * than an exception from those steps.
 */
package app.mapping;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.internal.bind.JsonTreeWriter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import flights.FlightSegment;
import flights.Gate;

import baggage.Baggage;

import net.zentero.zentero.data.api.models.search.result.ApiGate;
import net.zentero.zentero.data.api.models.search.result.ApiTariffInfo;
import net.zentero.zentero.data.api.models.search.result.ApiTerm;

final public class SearchResultMapper {
	/**
	 * Maps a proposal row and its gate to a {@link FlightSegment} (booking + segment metadata).
	 */
	public static FlightSegment convert(Integer gateId, ApiGate gateInfo, ApiTerm proposal) {

		// The Gate is filled first because FlightSegment takes it in its constructor.
		Gate gate = new Gate();
		gate.paymentMethods = new ArrayList<>();
		gate.gateId = gateId;
		gate.gateName = gateInfo.label;
		gate.isAirline = gateInfo.isAirline;
		gate.hasMobileSite = gateInfo.isMobileSite;
		// paymentMethods ends up as the gate info's own list, replacing the empty one, so it holds
		// whatever gateInfo carries, null included.
		gate.paymentMethods = gateInfo.paymentMethods;

		FlightSegment flightSegment = new FlightSegment(gate);

		flightSegment.segmentIndex = proposal.url;
		flightSegment.price = proposal.price;

		// The string is kept as departureAirportCode and also parsed; when it is null neither
		// field is touched and both keep whatever values they had.
		String airportCode = proposal.getFlightsBaggageAsString();
		if (airportCode != null) {
			flightSegment.departureAirportCode = airportCode;
			try {
				// Any exception from parsing is swallowed and leaves baggage null, so a malformed
				// string does not abort the conversion.
				flightSegment.baggage = Baggage.parse(airportCode);
			} catch (Exception e) {
				flightSegment.baggage = null;
			}
		}

		String returnAirport = null;
		// flightsHandbags is reduced to one value by extractFirstNonFalseValueFromNestedArray and
		// then turned into a string.
		Object raw = proposal.flightsHandbags;
		if (raw != null) {
			Object v = proposal.extractFirstNonFalseValueFromNestedArray(raw);
			if (v != null) {
				// Boolean false becomes "false", a String is used as is and anything else goes
				// through toString, e.g. Boolean true gives "true" and Integer 2 gives "2"; a null
				// result leaves returnAirport null and the return fields untouched.
				if (v instanceof Boolean && !((Boolean) v).booleanValue()) {
					returnAirport = "false";
				} else if (v instanceof String) {
					returnAirport = (String) v;
				} else {
					returnAirport = v.toString();
				}
			}
		}
		if (returnAirport != null) {
			flightSegment.arrivalAirportCode = returnAirport;
			try {
				// As with the outbound value, a failed parse nulls returnBaggage without stopping
				// the mapping.
				flightSegment.returnBaggage = Baggage.parse(returnAirport);
			} catch (Exception e) {
				flightSegment.returnBaggage = null;
			}
		}

		// These flags are reset before the tariff rules are parsed, so missing rules or a failed
		// parse leave them false.
		flightSegment.hasBaggageAllowance = false;
		flightSegment.isDirect = false;
		flightSegment.isOperated = false;
		flightSegment.isRoundTrip = false;

		if (proposal.flightAdditionalTariffInfos != null) {
			try {
				Gson gson = new Gson();
				// The token keeps List<List<ApiTariffInfo>> at runtime, so fromJson builds typed
				// ApiTariffInfo objects rather than generic maps.
				Type leg2ListListType = new NestedListTypeToken().getType();
				Object badgeData = proposal.flightAdditionalTariffInfos;
				JsonElement tree;
				if (badgeData == null) {
					tree = JsonNull.INSTANCE;
				} else {
					// serialize the raw data into a JSON tree using its runtime class
					JsonTreeWriter writer = new JsonTreeWriter();
					// The round trip through a JSON tree turns whatever structure badgeData holds
					// into typed ApiTariffInfo through the token's type.
					gson.toJson(badgeData, badgeData.getClass(), writer);
					tree = writer.get();
				}
				if (tree != null) {
					// fromJson can throw when the tree does not match that shape; the outer catch
					// then drops the whole tariff step.
					List<List<ApiTariffInfo>> routes = gson.fromJson(tree, leg2ListListType);
					// Only the first leg of the first route is used; a null or empty list at
					// either level leaves the reset flags false and the tariff fields untouched.
					if (routes != null && !routes.isEmpty()) {
						List<ApiTariffInfo> route = routes.get(0);
						if (route != null && !route.isEmpty()) {
							ApiTariffInfo leg = route.get(0);
							if (leg != null) {
								// Each rule group (refund or change, before or after departure)
								// fills its own group of fields and its own available flag.
								if (leg.returnBeforeFlight != null) {
									// Each group copies available into a different boolean:
									// hasBaggageAllowance here, then isDirect, isOperated and
									// isRoundTrip in the later groups.
									flightSegment.hasBaggageAllowance = leg.returnBeforeFlight.available;
									if (leg.returnBeforeFlight.penalty != null) {
										// Example: a penalty of 50 EUR with a fee of 30 USD ends
										// as rating 30 and comment USD.
										flightSegment.rating = leg.returnBeforeFlight.penalty.getAmount();
										flightSegment.comment = leg.returnBeforeFlight.penalty.currencyCode;
									}
									// With returnType "A" and no refundType fareBasis stays "A";
									// with refundType "B" it becomes "B".
									flightSegment.fareBasis = leg.returnBeforeFlight.returnType;
									flightSegment.isThroughFare = leg.returnBeforeFlight.partialReturn;
									flightSegment.taxAmount = leg.returnBeforeFlight.refundPercentage;
									// fee is applied after penalty, so it wins when both are
									// present. Keep this order.
									if (leg.returnBeforeFlight.fee != null) {
										flightSegment.rating = leg.returnBeforeFlight.fee.getAmount();
										flightSegment.comment = leg.returnBeforeFlight.fee.currencyCode;
									}
									// refundType overrides returnType only when it is present.
									if (leg.returnBeforeFlight.refundType != null) {
										flightSegment.fareBasis = leg.returnBeforeFlight.refundType;
									}
									// The remaining fields are copied straight from the rule with
									// no null checks.
									flightSegment.hasWifi = leg.returnBeforeFlight.isPaid;
									flightSegment.hasPower = leg.returnBeforeFlight.paid;
									flightSegment.arrivalCity = leg.returnBeforeFlight.deadline;
									flightSegment.departureTimeText = leg.returnBeforeFlight.deadlineDate;
									flightSegment.arrivalTimeText = leg.returnBeforeFlight.deadlineTime;
									flightSegment.stopCount = leg.returnBeforeFlight.hoursBeforeFlight;
									flightSegment.scheduleEpoch = leg.returnBeforeFlight.deadlineTimestamp;
								}
								// Same shape as the group above but written to the discount,
								// promoCode and departureCity family of fields; the fee again
								// overrides the penalty and a non-null refundType overrides
								// returnType.
								if (leg.returnAfterFlight != null) {
									flightSegment.isDirect = leg.returnAfterFlight.available;
									if (leg.returnAfterFlight.penalty != null) {
										flightSegment.discount = leg.returnAfterFlight.penalty.getAmount();
										flightSegment.promoCode = leg.returnAfterFlight.penalty.currencyCode;
									}
									flightSegment.departureCity = leg.returnAfterFlight.returnType;
									flightSegment.isOvernight = leg.returnAfterFlight.partialReturn;
									flightSegment.distanceKm = leg.returnAfterFlight.refundPercentage;
									if (leg.returnAfterFlight.fee != null) {
										flightSegment.discount = leg.returnAfterFlight.fee.getAmount();
										flightSegment.promoCode = leg.returnAfterFlight.fee.currencyCode;
									}
									if (leg.returnAfterFlight.refundType != null) {
										flightSegment.departureCity = leg.returnAfterFlight.refundType;
									}
									flightSegment.isCodeshare = leg.returnAfterFlight.isPaid;
									flightSegment.isWetLease = leg.returnAfterFlight.paid;
									flightSegment.segmentStatus = leg.returnAfterFlight.deadline;
									flightSegment.operatorName = leg.returnAfterFlight.deadlineDate;
									flightSegment.cabinLabel = leg.returnAfterFlight.deadlineTime;
									flightSegment.seatsLeft = leg.returnAfterFlight.hoursBeforeFlight;
									flightSegment.lastUpdateEpoch = leg.returnAfterFlight.deadlineTimestamp;
								}
								// Change rules have no refundType or refundPercentage step;
								// changeType and partialChange are taken directly, and the fee
								// still overrides the penalty for surcharge and fareClass.
								if (leg.changeBeforeFlight != null) {
									flightSegment.isOperated = leg.changeBeforeFlight.available;
									if (leg.changeBeforeFlight.penalty != null) {
										flightSegment.surcharge = leg.changeBeforeFlight.penalty.getAmount();
										flightSegment.fareClass = leg.changeBeforeFlight.penalty.currencyCode;
									}
									flightSegment.bookingCode = leg.changeBeforeFlight.changeType;
									flightSegment.hasCarryOn = leg.changeBeforeFlight.partialChange;
									if (leg.changeBeforeFlight.fee != null) {
										flightSegment.surcharge = leg.changeBeforeFlight.fee.getAmount();
										flightSegment.fareClass = leg.changeBeforeFlight.fee.currencyCode;
									}
									flightSegment.hasCheckedBag = leg.changeBeforeFlight.isPaid;
									flightSegment.hasMeal = leg.changeBeforeFlight.paid;
									flightSegment.aircraftType = leg.changeBeforeFlight.deadline;
									flightSegment.terminal = leg.changeBeforeFlight.deadlineDate;
									flightSegment.gateName = leg.changeBeforeFlight.deadlineTime;
									flightSegment.durationMinutes = leg.changeBeforeFlight.hoursBeforeFlight;
									flightSegment.departureEpoch = leg.changeBeforeFlight.deadlineTimestamp;
								}
								// Last group, in the same order as the change group before it,
								// filling fareAmount, cabin, seatType and the rest.
								if (leg.changeAfterFlight != null) {
									flightSegment.isRoundTrip = leg.changeAfterFlight.available;
									if (leg.changeAfterFlight.penalty != null) {
										flightSegment.fareAmount = leg.changeAfterFlight.penalty.getAmount();
										flightSegment.cabin = leg.changeAfterFlight.penalty.currencyCode;
									}
									flightSegment.seatType = leg.changeAfterFlight.changeType;
									flightSegment.isRefundable = leg.changeAfterFlight.partialChange;
									if (leg.changeAfterFlight.fee != null) {
										flightSegment.fareAmount = leg.changeAfterFlight.fee.getAmount();
										flightSegment.cabin = leg.changeAfterFlight.fee.currencyCode;
									}
									flightSegment.isChangeable = leg.changeAfterFlight.isPaid;
									flightSegment.isExtraLegroom = leg.changeAfterFlight.paid;
									flightSegment.operatingCarrier = leg.changeAfterFlight.deadline;
									flightSegment.marketingCarrier = leg.changeAfterFlight.deadlineDate;
									flightSegment.equipmentCode = leg.changeAfterFlight.deadlineTime;
									flightSegment.layoverMinutes = leg.changeAfterFlight.hoursBeforeFlight;
									flightSegment.arrivalEpoch = leg.changeAfterFlight.deadlineTimestamp;
								}
							}
						}
					}
				}
			} catch (Exception ignored) {
			}
		}

		// Returned even when the tariff step threw; fields set before the failure stay and later
		// ones keep their earlier values.
		return flightSegment;
	}
}
