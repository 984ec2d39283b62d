package zenderen.misc;

/** How the backend wants a displayed field to look (colour, reverse, ...); the forms here show all fields alike */
public class DisplayAttributes
{
}
