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

import parsing.Baggage;

import response.GateInfo;
import response.Proposal;
import response.ProposalBadges;

final public class SearchResultMapper {
	/**
	 * Maps a proposal row and its gate to a {@link FlightSegment} (booking + segment metadata).
	 */
	public static FlightSegment convert(Integer gateId, GateInfo gateInfo, Proposal proposal) {

		Gate gate = new Gate();
		gate.paymentMethods = new ArrayList<>();
		gate.gateId = gateId;
		gate.gateName = gateInfo.name;
		gate.airline = gateInfo.airline;
		gate.hasMobileSite = gateInfo.hasMobileSite;
		gate.paymentMethods = gateInfo.paymentMethods;

		FlightSegment flightSegment = new FlightSegment(gate);

		flightSegment.segmentIndex = proposal.segmentIndex;
		flightSegment.price = proposal.price;

		String airportCode = proposal.departureAirportCode();
		if (airportCode != null) {
			flightSegment.departureAirportCode = airportCode;
			try {
				// A parse failure only clears baggage and does not abort the mapping. A null code
				// leaves both fields at their FlightSegment defaults.
				flightSegment.baggage = Baggage.parse(airportCode);
			} catch (Exception e) {
				flightSegment.baggage = null;
			}
		}

		String returnAirport = null;
		Object raw = proposal.rawArrival;
		if (raw != null) {
			// Any non-null unwrapped value becomes text. For example, Boolean false gives "false",
			// a String is kept as is and 42 gives "42".
			Object v = Proposal.unwrap(raw);
			if (v != null) {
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
				flightSegment.returnBaggage = Baggage.parse(returnAirport);
			} catch (Exception e) {
				flightSegment.returnBaggage = null;
			}
		}

		// These flags are reset before badge parsing, so missing badges or a failed parse leave
		// them false.
		flightSegment.hasBaggageAllowance = false;
		flightSegment.direct = false;
		flightSegment.operated = false;
		flightSegment.roundTrip = false;

		if (proposal.badgeData != null) {
			try {
				Gson gson = new Gson();
				Type leg2ListListType = new NestedListTypeToken().type;
				Object badgeData = proposal.badgeData;
				JsonElement tree;
				if (badgeData == null) {
					tree = JsonNull.INSTANCE;
				} else {
					// serialize the raw data into a JSON tree using its runtime class
					JsonTreeWriter writer = new JsonTreeWriter();
					// The round trip through a JSON tree turns whatever structure badgeData holds
					// into typed ProposalBadges through the token's type.
					gson.toJson(badgeData, badgeData.getClass(), writer);
					tree = writer.get();
				}
				if (tree != null) {
					List<List<ProposalBadges>> routes = gson.fromJson(tree, leg2ListListType);
					if (routes != null && !routes.isEmpty()) {
						// Only the first leg of the first route is read. Later routes and legs are
						// ignored, and empty lists keep the defaults.
						List<ProposalBadges> route = routes.get(0);
						if (route != null && !route.isEmpty()) {
							ProposalBadges leg = route.get(0);
							if (leg != null) {
								// Each badge or banner fills its own group of fields and its own
								// active flag.
								if (leg.firstBadge != null) {
									flightSegment.hasBaggageAllowance = leg.firstBadge.active;
									if (leg.firstBadge.icon != null) {
										flightSegment.rating = leg.firstBadge.icon.resolve();
										flightSegment.comment = leg.firstBadge.icon.name;
									}
									flightSegment.fareBasis = leg.firstBadge.title;
									flightSegment.isThroughFare = leg.firstBadge.subtitle;
									flightSegment.taxAmount = leg.firstBadge.description;
									// customIcon is applied after icon, so it wins when both are
									// present. Keep this order.
									if (leg.firstBadge.customIcon != null) {
										flightSegment.rating = leg.firstBadge.customIcon.resolve();
										flightSegment.comment = leg.firstBadge.customIcon.name;
									}
									// customTitle overrides title only when it is present.
									if (leg.firstBadge.customTitle != null) {
										flightSegment.fareBasis = leg.firstBadge.customTitle;
									}
									flightSegment.hasWifi = leg.firstBadge.textColor;
									flightSegment.hasPower = leg.firstBadge.backgroundColor;
									flightSegment.departureCity = leg.firstBadge.link;
									flightSegment.isOvernight = leg.firstBadge.linkTitle;
									flightSegment.distanceKm = leg.firstBadge.tooltip;
									flightSegment.isCodeshare = leg.firstBadge.tooltipTitle;
									flightSegment.isWetLease = leg.firstBadge.priority;
								}
								if (leg.secondBadge != null) {
									flightSegment.direct = leg.secondBadge.active;
									if (leg.secondBadge.icon != null) {
										flightSegment.returnRating = leg.secondBadge.icon.resolve();
										flightSegment.returnComment = leg.secondBadge.icon.name;
									}
									flightSegment.arrivalCity = leg.secondBadge.title;
									flightSegment.departureTimeText = leg.secondBadge.subtitle;
									flightSegment.arrivalTimeText = leg.secondBadge.description;
									if (leg.secondBadge.customIcon != null) {
										flightSegment.returnRating = leg.secondBadge.customIcon.resolve();
										flightSegment.returnComment = leg.secondBadge.customIcon.name;
									}
									if (leg.secondBadge.customTitle != null) {
										flightSegment.arrivalCity = leg.secondBadge.customTitle;
									}
									flightSegment.scheduleEpoch = leg.secondBadge.textColor;
									flightSegment.segmentStatus = leg.secondBadge.backgroundColor;
									flightSegment.operatorName = leg.secondBadge.link;
									flightSegment.cabinLabel = leg.secondBadge.linkTitle;
									flightSegment.seatsLeft = leg.secondBadge.tooltip;
									flightSegment.lastUpdateEpoch = leg.secondBadge.tooltipTitle;
									flightSegment.previousSegment = leg.secondBadge.priority;
								}
								if (leg.firstBanner != null) {
									flightSegment.operated = leg.firstBanner.active;
									if (leg.firstBanner.icon != null) {
										flightSegment.operatedRating = leg.firstBanner.icon.resolve();
										flightSegment.operatedComment = leg.firstBanner.icon.name;
									}
									flightSegment.bookingCode = leg.firstBanner.title;
									flightSegment.hasCarryOn = leg.firstBanner.subtitle;
									if (leg.firstBanner.customIcon != null) {
										flightSegment.operatedRating = leg.firstBanner.customIcon.resolve();
										flightSegment.operatedComment = leg.firstBanner.customIcon.name;
									}
									flightSegment.hasCheckedBag = leg.firstBanner.description;
									flightSegment.hasMeal = leg.firstBanner.textColor;
									flightSegment.cabin = leg.firstBanner.backgroundColor;
									flightSegment.terminal = leg.firstBanner.link;
									flightSegment.gateName = leg.firstBanner.linkTitle;
									flightSegment.durationMinutes = leg.firstBanner.tooltip;
									flightSegment.departureEpoch = leg.firstBanner.priority;
								}
								if (leg.secondBanner != null) {
									flightSegment.roundTrip = leg.secondBanner.active;
									if (leg.secondBanner.icon != null) {
										flightSegment.roundTripRating = leg.secondBanner.icon.resolve();
										flightSegment.roundTripComment = leg.secondBanner.icon.name;
									}
									flightSegment.seatType = leg.secondBanner.title;
									flightSegment.isRefundable = leg.secondBanner.subtitle;
									if (leg.secondBanner.customIcon != null) {
										flightSegment.roundTripRating = leg.secondBanner.customIcon.resolve();
										flightSegment.roundTripComment = leg.secondBanner.customIcon.name;
									}
									flightSegment.isChangeable = leg.secondBanner.description;
									flightSegment.isExtraLegroom = leg.secondBanner.textColor;
									flightSegment.equipmentCode = leg.secondBanner.backgroundColor;
									flightSegment.roundTripTerminal = leg.secondBanner.link;
									flightSegment.roundTripGateName = leg.secondBanner.linkTitle;
									flightSegment.roundTripDurationMinutes = leg.secondBanner.tooltip;
									flightSegment.roundTripDepartureEpoch = leg.secondBanner.priority;
								}
							}
						}
					}
				}
			} catch (Exception ignored) {
			}
		}

		return flightSegment;
	}
}
